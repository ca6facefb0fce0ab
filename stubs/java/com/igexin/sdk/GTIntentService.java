// Stand-in for the Getui push SDK service base (com.igexin.sdk.GTIntentService): turns the SDK's intents into callbacks.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;

public abstract class GTIntentService extends IntentService {

    static final String EXTRA_CALLBACK = "gt_callback";
    static final String EXTRA_MESSAGE = "gt_message";
    static final String CB_CLIENT_ID = "onReceiveClientId";
    static final String CB_ONLINE = "onReceiveOnlineState";
    static final String CB_COMMAND = "onReceiveCommandResult";
    public static final String CB_MESSAGE_DATA = "onReceiveMessageData";
    public static final String CB_NOTIFICATION_ARRIVED = "onNotificationMessageArrived";
    public static final String CB_NOTIFICATION_CLICKED = "onNotificationMessageClicked";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_CALLBACK) == null) {
            return;
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getStringExtra(EXTRA_CALLBACK)) {
            case CB_CLIENT_ID: onReceiveClientId(this, (String) message); break;
            case CB_ONLINE: onReceiveOnlineState(this, Boolean.TRUE.equals(message)); break;
            case CB_COMMAND: onReceiveCommandResult(this, (GTCmdMessage) message); break;
            case CB_MESSAGE_DATA: onReceiveMessageData(this, (GTTransmitMessage) message); break;
            case CB_NOTIFICATION_ARRIVED: onNotificationMessageArrived(this, (GTNotificationMessage) message); break;
            case CB_NOTIFICATION_CLICKED: onNotificationMessageClicked(this, (GTNotificationMessage) message); break;
            default: break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public void onReceiveDeviceToken(Context context, String token) {
    }

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
