package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;

import java.util.Set;

/**
 * 业务侧可调用的推送Api, 由PushManager2.getPushClient()返回
 */
public interface IPushClient {

    void setChannel(Context context, String channel);

    void setAlias(Context context, int sequence, String alias);

    void deleteAlias(Context context, String alias, int sequence);

    void getAlias(Context context, int sequence);

    String getRegistrationID(Context context);

    void setTags(Context context, int sequence, Set<String> tags);

    void addTags(Context context, int sequence, Set<String> tags);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void cleanTags(Context context, int sequence);

    void getAllTags(Context context, int sequence);

    void checkTagBindState(Context context, int sequence, String tag);

    void setLatestNotificationNumber(Context context, int number);

    boolean isPushStopped(Context context, PushClientType clientType);

    void startPush(Context context);

    void stopPush(Context context);

    void clearAllNotifications(Context context);

    void clearNotificationById(Context context, int notificationId);

    void sendFeedbackMessage(Context context, String taskId, String msgId, int actionId);
}
