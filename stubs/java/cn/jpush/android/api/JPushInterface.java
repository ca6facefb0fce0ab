// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush): registration, alias and tags kept on the device; results reach the app's JPushMessageReceiver by broadcast.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    /** Broadcast that carries a callback to the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_CALLBACK = "cn.jpush.android.CALLBACK";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static final String CB_REGISTER = "onRegister";
    public static final String CB_CONNECTED = "onConnected";
    public static final String CB_MESSAGE = "onMessage";
    public static final String CB_NOTIFY_ARRIVED = "onNotifyMessageArrived";
    public static final String CB_NOTIFY_OPENED = "onNotifyMessageOpened";
    public static final String CB_NOTIFY_DISMISS = "onNotifyMessageDismiss";
    public static final String CB_ALIAS = "onAliasOperatorResult";
    public static final String CB_TAG = "onTagOperatorResult";
    public static final String CB_CHECK_TAG = "onCheckTagOperatorResult";
    public static final String CB_COMMAND = "onCommandResult";

    private static final String PREFS = "jpush_stub";
    private static boolean debug;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the device once (the id is kept) and tells the receiver. */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String regId = sp.getString("reg_id", "");
        if (regId.isEmpty()) {
            regId = "jp" + UUID.randomUUID().toString().replace("-", "").substring(0, 17);
            sp.edit().putString("reg_id", regId).apply();
        }
        deliver(context, CB_REGISTER, regId, null);
        deliver(context, CB_CONNECTED, Boolean.TRUE, null);
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
    }

    /** "" until {@link #init} has registered the device. */
    public static String getRegistrationID(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString("reg_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        aliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        aliasResult(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        aliasResult(context, sequence, prefs(context).getString("alias", null));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, tags == null ? new HashSet<String>() : new HashSet<>(tags));
        tagResult(context, sequence, tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.addAll(tags);
        }
        saveTags(context, all);
        tagResult(context, sequence, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.removeAll(tags);
        }
        saveTags(context, all);
        tagResult(context, sequence, all);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, new HashSet<String>());
        tagResult(context, sequence, new HashSet<String>());
    }

    public static void getAllTags(Context context, int sequence) {
        tagResult(context, sequence, loadTags(context));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.checkTag = tag;
        message.tagCheckOperator = true;
        message.tagCheckStateResult = loadTags(context).contains(tag);
        deliver(context, CB_CHECK_TAG, message, null);
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latest_notification_number", maxNum).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        deliver(context, CB_CONNECTED, Boolean.FALSE, null);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        deliver(context, CB_CONNECTED, Boolean.TRUE, null);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    /** Counts the opened notifications by message id (the real SDK uploads this). */
    public static void reportNotificationOpened(Context context, String msgId) {
        reportNotificationOpened(context, msgId, (byte) 0);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        if (context == null || msgId == null) {
            return;
        }
        SharedPreferences sp = prefs(context);
        sp.edit().putInt("opened_" + msgId, sp.getInt("opened_" + msgId, 0) + 1).apply();
    }

    private static void aliasResult(Context context, int sequence, String alias) {
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.alias = alias;
        deliver(context, CB_ALIAS, message, null);
    }

    private static void tagResult(Context context, int sequence, Set<String> tags) {
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.tags = tags == null ? null : new HashSet<>(tags);
        deliver(context, CB_TAG, message, null);
    }

    private static Set<String> loadTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags).apply();
    }

    /** Sends one callback to the app's receivers for {@link #ACTION_RECEIVE}. */
    public static void deliver(Context context, String callback, Serializable message, Bundle extra) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CALLBACK, callback);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (extra != null) {
            intent.putExtra(EXTRA_EXTRA, extra);
        }
        context.sendBroadcast(intent);
    }
}
