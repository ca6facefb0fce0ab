/*
 * Adapts the library's push-client interface to JPush's static JPushInterface calls, one call per
 * method, with arguments passed straight through, the int sequence included. Results of tag and
 * alias operations come back through JPush callbacks as JPushMessage objects.
 * PushOperatorResult.fromJPushMessage maps those messages and keeps the same sequence, so a caller
 * can match each result to its request.
 */
package com.galdetix.pushlibrary.client;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.galdetix.pushlibrary.interfaces.IPushApi;

import java.util.Set;

/**
 * 极光推送实现类
 */
public class JPushApi implements IPushApi {

    @Override
    public void init(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void setDebug(boolean enable) {
        // Unlike the Getui client, the enable flag reaches the SDK directly.
        JPushInterface.setDebugMode(enable);
    }

    @Override
    public void setChannel(Context context, String channel) {
        JPushInterface.setChannel(context, channel);
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        JPushInterface.setAlias(context, sequence, alias);
    }

    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        // JPush deletes the alias by sequence alone, so the alias argument is not sent.
        JPushInterface.deleteAlias(context, sequence);
    }

    @Override
    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        // The set is handed to JPush as given, with the sequence used to match the callback
        // result.
        JPushInterface.setTags(context, sequence, tags);
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.addTags(context, sequence, tags);
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        // Returns nothing here; the tag list arrives only in the JPush callback for this sequence.
        JPushInterface.getAllTags(context, sequence);
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {
        // The bound or unbound answer arrives later in the callback and maps to
        // tagCheckStateResult in PushOperatorResult.
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    @Override
    public void getAlias(Context context, int sequence) {
        JPushInterface.getAlias(context, sequence);
    }

    @Override
    public void setLatestNotificationNumber(Context context, int number) {
        // Limits how many of this app's notifications JPush keeps shown at once.
        JPushInterface.setLatestNotificationNumber(context, number);
    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.JPUSH;
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType clientType) {
        // The answer comes from JPush alone.
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public void startPush(Context context) {
        // resumePush is JPush's counterpart to stopPush below.
        JPushInterface.resumePush(context);
    }

    @Override
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void clearNotificationById(Context context, int id) {
        JPushInterface.clearNotificationById(context, id);
    }

    @Override
    public void sendFeedbackMessage(Context context, String taskId, String msgId, int actionId) {

    }
}
