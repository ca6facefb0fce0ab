/*
 * Fans each push API call out to a list of per-platform clients built by PushClientFactory, so
 * callers can drive every platform through one IPushApi. A constructor fills the list once: JPUSH
 * then GETUI by default, or the given types in their order. Every forwarding method reads that
 * list in order and skips null entries. getClients hands the same list to PushStatisticReporter.
 * init runs on PushThreadPool instead of the caller's thread. The dispatcher itself answers null
 * for getPushClientType and getRegistrationID.
 */
package com.galdetix.pushlibrary.config;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.util.PushThreadPool;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.interfaces.IPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Push Api方法调度类
 */
class PushApiDispatcher implements IPushApi {
    /**
     * List order is call order for every forwarded method. Null entries are tolerated because each
     * forwarding loop checks for null.
     */
    private List<IPushApi> clients;

    PushApiDispatcher() {
        if (clients == null) {
            clients = new ArrayList<>();
        }

        // The default pair is used by the no-argument constructor, which
        // PushManager2.getApiDispatcher calls.
        clients.add(PushClientFactory.create(PushClientType.JPUSH));
        clients.add(PushClientFactory.create(PushClientType.GETUI));
    }

    PushApiDispatcher(List<PushClientType> typeList) {
        if (clients == null) {
            clients = new ArrayList<>();
        }

        // A null or empty typeList falls back to the JPUSH and GETUI pair. A list such as [GETUI]
        // gives one client, and a type listed twice gives two clients that are both called.
        if (typeList != null && typeList.size() > 0) {
            for (PushClientType item : typeList) {
                clients.add(PushClientFactory.create(item));
            }
        } else {
            clients.add(PushClientFactory.create(PushClientType.JPUSH));
            clients.add(PushClientFactory.create(PushClientType.GETUI));
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it change who receives later
     * calls.
     */
    List<IPushApi> getClients() {
        return clients;
    }

    private boolean hasClients() {
        return null != clients && clients.size() > 0;
    }

    @Override
    public void getAlias(Context context, int sequence) {
        // This method and the other loops without try/catch let a client's exception reach the
        // caller. Clients later in the list are then skipped.
        if (hasClients()) {
            // Iterating as IPushClient compiles only because IPushApi is a subtype of IPushClient.
            for (IPushClient client : clients) {
                if (client != null) {
                    client.getAlias(context, sequence);
                }
            }
        }
    }

    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.deleteAlias(context, alias, sequence);
                }
            }
        }
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.checkTagBindState(context, sequence, tag);
                }
            }
        }
    }

    @Override
    public void clearAllNotifications(Context context) {
        // An exception from one client is printed and swallowed, but it ends the loop, so clients
        // after it are not cleared.
        try {
            if (hasClients()) {
                for (IPushClient client : clients) {
                    if (client != null) {
                        client.clearAllNotifications(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearNotificationById(Context context, int notificationId) {
        try {
            if (hasClients()) {
                for (IPushClient client : clients) {
                    if (client != null) {
                        client.clearNotificationById(context, notificationId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.getAllTags(context, sequence);
                }
            }
        }
    }

    @Override
    public void init(final Context context) {
        try {
            if (hasClients()) {
                // init returns before any client's init has run. The surrounding try/catch covers
                // only scheduling; exceptions inside run are not caught here.
                PushThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (IPushApi client : clients) {
                            if (client != null) {
                                client.init(context);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType clientType) {
        try {
            if (hasClients()) {
                for (IPushApi client : clients) {
                    // Only a client whose type equals clientType is asked. If no client has that
                    // type, or a call throws, the result is false.
                    if (client != null && client.getPushClientType() == clientType && client.isPushStopped(context, clientType)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public PushClientType getPushClientType() {
        // The dispatcher has no platform of its own, so a type comparison such as the one in
        // isPushStopped never matches it.
        return null;
    }

    @Override
    public void sendFeedbackMessage(Context context, String id, String message, int msgType) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.sendFeedbackMessage(context, id, message, msgType);
                }
            }
        }
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.setAlias(context, sequence, alias);
                }
            }
        }
    }

    @Override
    public void setChannel(Context context, String channel) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.setChannel(context, channel);
                }
            }
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        try {
            if (hasClients()) {
                for (IPushApi client : clients) {
                    if (client != null) {
                        client.setDebug(isDebug);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLatestNotificationNumber(Context context, int maxNum) {
        try {
            if (hasClients()) {
                for (IPushClient client : clients) {
                    if (client != null) {
                        client.setLatestNotificationNumber(context, maxNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.setTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.addTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.cleanTags(context, sequence);
                }
            }
        }
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        if (hasClients()) {
            for (IPushClient client : clients) {
                if (client != null) {
                    client.deleteTags(context, sequence, tags);
                }
            }
        }
    }

    @Override
    public void startPush(Context context) {
        try {
            if (hasClients()) {
                for (IPushClient client : clients) {
                    if (client != null) {
                        client.startPush(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPush(Context context) {
        try {
            if (hasClients()) {
                for (IPushClient client : clients) {
                    if (client != null) {
                        client.stopPush(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRegistrationID(Context context) {
        // No client's id is returned here; PushStatisticReporter reads ids client by client
        // through getClients instead.
        return null;
    }
}
