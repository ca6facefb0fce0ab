/*
 * Defines the one callback contract through which push events reach the host app, whichever push
 * channel produced them. Each channel's receiver converts its vendor object into a library entity
 * (PushTransmitMessage, MNotificationMessage, PushOperatorResult or PushCommandMessage). It then
 * calls the matching method with its Context and a PushClientType naming the channel. One
 * implementation can therefore serve every channel and branch on clientType where behaviour must
 * differ.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushCommandMessage;
import com.galdetix.pushlibrary.entity.PushOperatorResult;
import com.galdetix.pushlibrary.entity.PushTransmitMessage;

/**
 * Implementers must provide all eleven methods. PushMessageListenerAdapter supplies empty bodies
 * for the ones an app does not care about.
 */
public interface IPushMessageListener {
    /**
     * 接收到透传消息
     */
    void onMessage(Context context, PushTransmitMessage message, PushClientType clientType);

    /**
     * 接受通知消息
     */
    void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType clientType);

    /**
     * 移除通知消息
     */
    void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType clientType);

    /**
     * 通知消息打开
     */
    void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType clientType);

    /**
     * 注册设备ID
     */
    void onRegister(Context context, String registrationId, PushClientType clientType);

    /**
     * 别名操作结果
     */
    void onAliasOperatorResult(Context context, PushOperatorResult message, PushClientType clientType);

    /**
     * 更新标签
     */
    void onTagOperatorResult(Context context, PushOperatorResult message, PushClientType clientType);

    /**
     * 检查标签
     */
    void onCheckTagOperatorResult(Context context, PushOperatorResult message, PushClientType clientType);

    /**
     * 反馈
     */
    void onFeedbackOperatorResult(Context context, PushOperatorResult message, PushClientType clientType);

    /**
     * 命令消息触发的回调
     */
    void onCommandResult(Context context, PushCommandMessage message, PushClientType clientType);

    /**
     * 长连接是否正常建立
     */
    void onConnected(Context context, boolean isConnected, PushClientType clientType);
}
