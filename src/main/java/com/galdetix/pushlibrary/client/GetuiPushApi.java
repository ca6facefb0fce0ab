/*
 * Adapts the library's push-client interface to the Getui SDK's PushManager singleton. Each
 * implemented method forwards to one SDK call and passes the caller's Context through. The int
 * sequence is turned into the string serial number the SDK takes, and Getui's replies carry that
 * number back so PushOperatorResult can parse it. Tags are sent as an array of SDK Tag objects
 * built from the caller's string set.
 */
package com.galdetix.pushlibrary.client;

import android.content.Context;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.util.PushLogger;

import java.util.Iterator;
import java.util.Set;

/**
 * 个推推送实现类
 */
public class GetuiPushApi implements IPushApi {

    /**
     * Prefix added to every SDK log line that setDebug forwards to PushLogger.
     */
    private static final String LOG_TAG = "GT-PUSH_LOG";

    @Override
    public void init(Context context) {
        PushManager.getInstance().initialize(context);
    }

    @Override
    public void setDebug(boolean enable) {
        // Uses the Application held by PushManager2 rather than a caller Context. Each line the
        // SDK logs is passed to PushLogger at debug level, prefixed with LOG_TAG and a space.
        PushManager.getInstance().setDebugLogger(PushManager2.getInstance().getApplication(), new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                PushLogger.logDebug(LOG_TAG + " " + s);
            }
        });
    }

    @Override
    public void setChannel(Context context, String channel) {

    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        // The int sequence becomes the SDK's string serial number, e.g. 7 becomes "7".
        // PushOperatorResult.fromBindAliasCmdMessage parses it back to an int to match the reply
        // to this call.
        PushManager.getInstance().bindAlias(context, alias, String.valueOf(sequence));
    }

    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        // The sequence is sent as a string serial number, as in setAlias, so
        // fromUnBindAliasCmdMessage can recover it from the reply.
        PushManager.getInstance().unBindAlias(context, alias, true, String.valueOf(sequence));
    }

    @Override
    public String getRegistrationID(Context context) {
        // Getui's client id serves as the registration id. ReportState compares it with the value
        // stored in preferences.
        return PushManager.getInstance().getClientid(context);
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        // A null or empty set makes no SDK call at all, so no SetTag reply arrives for this
        // sequence.
        if (tags != null && tags.size() > 0) {
            // The array is sized to the set and filled in the set's iteration order, e.g.
            // {"a","b"} gives two Tag objects named "a" and "b".
            Tag[] tagArr = new Tag[tags.size()];
            int i = 0;
            Iterator<String> iterator = tags.iterator();
            while (iterator.hasNext()) {
                String tagStr = iterator.next();
                Tag tag = new Tag();
                tag.setName(tagStr);
                tagArr[i++] = tag;
            }
            // The sequence goes as a string, which fromSetTagCmdMessage later parses back with
            // Integer.parseInt.
            PushManager.getInstance().setTag(context, tagArr, String.valueOf(sequence));
        }
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {

    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {

    }

    @Override
    public void cleanTags(Context context, int sequence) {

    }

    @Override
    public void getAllTags(Context context, int sequence) {

    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {

    }

    @Override
    public void getAlias(Context context, int sequence) {

    }

    @Override
    public void setLatestNotificationNumber(Context context, int number) {

    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.GETUI;
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType clientType) {
        // Inverts the SDK's on/off state, so the answer comes from Getui alone.
        return !PushManager.getInstance().isPushTurnedOn(context);
    }

    @Override
    public void startPush(Context context) {
        // Pairs with stopPush and reverses it through the SDK's own on/off switch.
        PushManager.getInstance().turnOnPush(context);
    }

    @Override
    public void stopPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    @Override
    public void clearAllNotifications(Context context) {

    }

    @Override
    public void clearNotificationById(Context context, int id) {

    }

    @Override
    public void sendFeedbackMessage(Context context, String taskId, String msgId, int actionId) {
        // The reply to this feedback is mapped by PushOperatorResult.fromFeedbackCmdMessage into
        // action id, task id and result.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, msgId, actionId);
    }
}
