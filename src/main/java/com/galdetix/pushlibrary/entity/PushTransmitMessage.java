/*
 * Unifies pass-through (custom) messages from JPush and Getui. fromCustomMessage copies JPush's
 * message id, extra, text, content type, title, sender and app id. fromGTTransmitMessage copies
 * Getui's app id, message id, task id and payload id, and turns the byte payload into extra. Null
 * input to either factory gives an object with every field null.
 */
package com.galdetix.pushlibrary.entity;

import cn.jpush.android.api.CustomMessage;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushTransmitMessage {

    /**
     * jg
     * 自定义消息内容
     */
    public String message;

    /**
     * jg
     * 自定义消息内容的类型
     * null
     */
    public String contentType;
    /**
     * jg
     * 自定义消息的标题
     * null
     */
    public String title;

    /**
     * jg
     * 自定义消息的发送方
     * null
     */
    public String senderId;

    /**
     * Filled by both sources.
     */
    public String appId;

    /**
     * Filled by both sources; serves as the common id across the two SDKs.
     */
    public String messageId;

    /**
     * gt透传消息的payload
     */
    public String extra;

    /**
     * gt透传消息的taskid
     */
    public String taskId;
    /**
     * gt透传消息的payloadid
     */
    public String payloadId;

    @Override
    public String toString() {
        return "MCustomMessage{" +
                "messageId='" + messageId + '\'' +
                ", extra='" + extra + '\'' +
                ", message='" + message + '\'' +
                ", contentType='" + contentType + '\'' +
                ", title='" + title + '\'' +
                ", senderId='" + senderId + '\'' +
                ", appId='" + appId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", payloadId='" + payloadId + '\'' +
                '}';
    }

    public static PushTransmitMessage fromCustomMessage(CustomMessage oldCustomMessage) {
        PushTransmitMessage message = new PushTransmitMessage();
        if (oldCustomMessage != null) {
            message.messageId = oldCustomMessage.messageId;
            message.extra = oldCustomMessage.extra;
            message.message = oldCustomMessage.message;
            message.contentType = oldCustomMessage.contentType;
            message.title = oldCustomMessage.title;
            message.senderId = oldCustomMessage.senderId;
            message.appId = oldCustomMessage.appId;
        }
        return message;
    }

    public static PushTransmitMessage fromGTTransmitMessage(GTTransmitMessage oldGTTransmitMessage) {
        PushTransmitMessage message = new PushTransmitMessage();
        if (oldGTTransmitMessage != null) {
            message.appId = oldGTTransmitMessage.getAppid();
            message.messageId = oldGTTransmitMessage.getMessageId();
            // The payload bytes are decoded with the platform's default charset, and the resulting
            // text goes into extra, the same field JPush's extra uses.
            message.extra = new String(oldGTTransmitMessage.getPayload());
            message.taskId = oldGTTransmitMessage.getTaskId();
            message.payloadId = oldGTTransmitMessage.getPayloadId();

        }
        return message;
    }

}
