/*
 * Supplies a do-nothing implementation of every IPushMessageListener callback, so an app can
 * subclass it and override only the events it needs instead of writing eleven empty methods. Each
 * body is empty, so any callback left unoverridden simply drops its event. The channel receivers
 * cannot tell an ignored event from a handled one.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushCommandMessage;
import com.galdetix.pushlibrary.entity.PushOperatorResult;
import com.galdetix.pushlibrary.entity.PushTransmitMessage;

/**
 * The class is concrete rather than abstract, so it can also be instantiated directly as a
 * listener that ignores everything. Calling super from an override adds nothing, because every
 * body here is empty.
 */
@SuppressWarnings("unused")
public class PushMessageListenerAdapter implements IPushMessageListener {
    /**
     * 接收到透传消息
     */
    @Override
    public void onMessage(Context context, PushTransmitMessage message, PushClientType clientType) {

    }

    /**
     * 接受通知消息
     */
    @Override
    public void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    /**
     * 移除通知消息
     */
    @Override
    public void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    /**
     * 通知消息打开
     */
    @Override
    public void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType clientType) {

    }

    /**
     * 注册设备ID
     */
    @Override
    public void onRegister(Context context, String registrationId, PushClientType clientType) {

    }

    /**
     * 别名操作结果
     */
    @Override
    public void onAliasOperatorResult(Context context, PushOperatorResult message, PushClientType clientType) {

    }

    /**
     * 更新标签
     */
    @Override
    public void onTagOperatorResult(Context context, PushOperatorResult message, PushClientType clientType) {

    }

    /**
     * 检查标签
     */
    @Override
    public void onCheckTagOperatorResult(Context context, PushOperatorResult message, PushClientType clientType) {

    }

    /**
     * 反馈
     */
    @Override
    public void onFeedbackOperatorResult(Context context, PushOperatorResult message, PushClientType clientType) {

    }

    /**
     * 命令消息触发的回调
     */
    @Override
    public void onCommandResult(Context context, PushCommandMessage message, PushClientType clientType) {

    }

    /**
     * 长连接是否正常建立
     */
    @Override
    public void onConnected(Context context, boolean isConnected, PushClientType clientType) {

    }
}
