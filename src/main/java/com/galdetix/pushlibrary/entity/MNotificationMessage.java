/*
 * Unifies notification messages from JPush and Getui into one serializable object. Each of the two
 * static builders copies fields from its SDK's message, sets pushChannel to "jiguang" or "getui",
 * and fills regId with that SDK's registration or client id. Fields the source message does not
 * supply keep Java defaults (null or 0). Custom serialization leaves the Context out of the stream
 * but keeps it on the live object.
 */
package com.galdetix.pushlibrary.entity;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.igexin.sdk.message.GTNotificationMessage;
import com.galdetix.pushlibrary.config.PushManager2;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MNotificationMessage implements Serializable {

    public String appkey;
    public String msgId;
    /**
     * Context is not Serializable, so writeObject writes it as null; a deserialized copy always
     * has a null context.
     */
    public Context context;

    public String notificationContent;
    public int notificationAlertType;
    public String notificationTitle;
    public String notificationSmallIcon;
    public String notificationLargeIcon;
    public String notificationExtras;
    public int notificationStyle;
    public int notificationBuilderId;
    public String notificationBigText;
    public String notificationBigPicPath;
    public String notificationInbox;
    public int notificationPriority;
    public String notificationCategory;
    public int notificationId;
    public String developerArg0;

    public int platform;
    public String appId;
    public int notificationType;
    public String notificationChannelId;
    public String taskId;
    /**
     * 推送渠道
     */
    public String pushChannel;
    /**
     * Id of the receiving client: taken from JPush at build time, or from the Getui message's
     * client id.
     */
    public String regId;

    /**
     * Nulls context only for the duration of defaultWriteObject and restores it in finally, so the
     * live object keeps its Context even if writing throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Context saved = context;
        context = null;
        try {
            out.defaultWriteObject();
        } finally {
            context = saved;
        }
    }


    /**
     * Null input gives an empty message with every field at its default, pushChannel and regId
     * included.
     */
    public static MNotificationMessage buildMNotificationMessage(NotificationMessage oldNotificationMessage) {
        MNotificationMessage message = new MNotificationMessage();
        if(oldNotificationMessage != null){
            message.appkey = oldNotificationMessage.appkey;
            message.msgId = oldNotificationMessage.msgId;
            message.context = oldNotificationMessage.context;

            message.notificationContent = oldNotificationMessage.notificationContent;
            message.notificationAlertType = oldNotificationMessage.notificationAlertType;
            message.notificationTitle = oldNotificationMessage.notificationTitle;
            message.notificationSmallIcon = oldNotificationMessage.notificationSmallIcon;
            message.notificationLargeIcon = oldNotificationMessage.notificationLargeIcon;
            message.notificationExtras = oldNotificationMessage.notificationExtras;
            message.notificationStyle = oldNotificationMessage.notificationStyle;
            message.notificationBuilderId = oldNotificationMessage.notificationBuilderId;
            message.notificationBigText = oldNotificationMessage.notificationBigText;
            message.notificationBigPicPath = oldNotificationMessage.notificationBigPicPath;
            message.notificationInbox = oldNotificationMessage.notificationInbox;
            message.notificationPriority = oldNotificationMessage.notificationPriority;
            message.notificationCategory = oldNotificationMessage.notificationCategory;
            message.notificationId = oldNotificationMessage.notificationId;
            message.developerArg0 = oldNotificationMessage.developerArg0;

            message.platform = oldNotificationMessage.platform;
            message.appId = oldNotificationMessage.appId;
            message.notificationType = oldNotificationMessage.notificationType;
            message.notificationChannelId = oldNotificationMessage.notificationChannelId;
            message.pushChannel = "jiguang";
            // Not carried by the message: JPush is asked for the registration id at conversion
            // time, using PushManager2's Application.
            message.regId = JPushInterface.getRegistrationID(PushManager2.getInstance().getApplication());
        }
        return message;
    }

    @Override
    public String toString() {
        // Prints context and the copied fields plus taskId; pushChannel and regId are not part of
        // the output.
        return "MNotificationMessage{" +
                "appkey='" + appkey + '\'' +
                ", msgId='" + msgId + '\'' +
                ", context=" + context +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationAlertType=" + notificationAlertType +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationSmallIcon='" + notificationSmallIcon + '\'' +
                ", notificationLargeIcon='" + notificationLargeIcon + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                ", notificationStyle=" + notificationStyle +
                ", notificationBuilderId=" + notificationBuilderId +
                ", notificationBigText='" + notificationBigText + '\'' +
                ", notificationBigPicPath='" + notificationBigPicPath + '\'' +
                ", notificationInbox='" + notificationInbox + '\'' +
                ", notificationPriority=" + notificationPriority +
                ", notificationCategory='" + notificationCategory + '\'' +
                ", notificationId=" + notificationId +
                ", developerArg0='" + developerArg0 + '\'' +
                ", platform=" + platform +
                ", appId='" + appId + '\'' +
                ", notificationType=" + notificationType +
                ", notificationChannelId='" + notificationChannelId + '\'' +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    /**
     * Getui supplies only task id, message id, content, title, app id and client id. Everything
     * else stays at its default, e.g. notificationId 0 and context null.
     */
    public static MNotificationMessage buildMNotificationMessage(GTNotificationMessage oldNotificationMessage){
        MNotificationMessage message = new MNotificationMessage();
        if(oldNotificationMessage != null){
            message.taskId = oldNotificationMessage.getTaskId();
            message.msgId = oldNotificationMessage.getMessageId();
            message.notificationContent = oldNotificationMessage.getContent();
            message.notificationTitle = oldNotificationMessage.getTitle();
            message.appId = oldNotificationMessage.getAppid();
            message.pushChannel = "getui";
            message.regId = oldNotificationMessage.getClientId();
        }
        return message;
    }
}
