// Stand-in for the JPush SDK receiver base (cn.jpush.android.service.JPushMessageReceiver): turns the SDK's broadcast into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra(JPushInterface.EXTRA_CALLBACK);
        Serializable message = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message instanceof NotificationMessage) {
            ((NotificationMessage) message).context = context;
        }
        if (message instanceof CmdMessage) {
            ((CmdMessage) message).extra = intent.getBundleExtra(JPushInterface.EXTRA_EXTRA);
        }
        if (callback == null) {
            return;
        }
        switch (callback) {
            case JPushInterface.CB_REGISTER: onRegister(context, (String) message); break;
            case JPushInterface.CB_CONNECTED: onConnected(context, Boolean.TRUE.equals(message)); break;
            case JPushInterface.CB_MESSAGE: onMessage(context, (CustomMessage) message); break;
            case JPushInterface.CB_NOTIFY_ARRIVED: onNotifyMessageArrived(context, (NotificationMessage) message); break;
            case JPushInterface.CB_NOTIFY_OPENED: onNotifyMessageOpened(context, (NotificationMessage) message); break;
            case JPushInterface.CB_NOTIFY_DISMISS: onNotifyMessageDismiss(context, (NotificationMessage) message); break;
            case JPushInterface.CB_ALIAS: onAliasOperatorResult(context, (JPushMessage) message); break;
            case JPushInterface.CB_TAG: onTagOperatorResult(context, (JPushMessage) message); break;
            case JPushInterface.CB_CHECK_TAG: onCheckTagOperatorResult(context, (JPushMessage) message); break;
            case JPushInterface.CB_COMMAND: onCommandResult(context, (CmdMessage) message); break;
            default: break;
        }
    }

    public void onRegister(Context context, String registrationId) {}
    public void onConnected(Context context, boolean isConnected) {}
    public void onMessage(Context context, CustomMessage customMessage) {}
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onCommandResult(Context context, CmdMessage cmdMessage) {}
}
