/*
 * Bridges JPush callbacks into the library. Each override is called by the JPush SDK, and the
 * message-arrival callbacks record statistics. Each override then converts the JPush object into a
 * library entity and forwards it, tagged PushClientType.JPUSH, to whatever IPushMessageListener
 * PushManager2 currently holds. The listener is looked up anew on every callback and skipped when
 * null, so events that arrive while none is set never reach the app. Opening a notification goes
 * to MPushActivity instead of the listener. A new registration ID can also trigger a
 * PushStatisticReporter submission.
 */
package com.galdetix.pushlibrary.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.config.PushStatisticReporter;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushCommandMessage;
import com.galdetix.pushlibrary.entity.PushOperatorResult;
import com.galdetix.pushlibrary.entity.PushTransmitMessage;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.statistic.StatisticUtils;
import com.galdetix.pushlibrary.ui.MPushActivity;
import com.galdetix.pushlibrary.util.PushLogger;
import com.statistic2345.WlbInfoUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class JGPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Prefix for every debug log line from this receiver, so its entries can be picked out of the
     * shared PushLogger output.
     */
    private static final String TAG = "JGPushMessageReceiver_";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The base JPushMessageReceiver handling runs first, and the listener then gets the result
        // converted by PushOperatorResult.fromJPushMessage. onCheckTagOperatorResult and
        // onTagOperatorResult follow the same pattern.
        super.onAliasOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onAliasOperatorResult(context, PushOperatorResult.fromJPushMessage(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCheckTagOperatorResult(context, PushOperatorResult.fromJPushMessage(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Only the log line depends on cmdMessage being non-null. The listener is still called,
        // and fromCmdMessage receives whatever was passed in.
        if (cmdMessage != null) {
            PushLogger.logDebug(TAG + "onCommandResult:" + cmdMessage.toString());
        }

        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCommandResult(context, PushCommandMessage.fromCmdMessage(cmdMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        PushLogger.logDebug(TAG + "onConnected " + " isConnected:" + isConnected);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onConnected(context, isConnected, PushClientType.JPUSH);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The counter event is tracked before the null check, so a receipt is counted even when
        // customMessage is null.
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_message_receive");
        Map<String,String> params = new HashMap<String,String>();
        // With a null message the params map stays empty, but it is still sent to both show events
        // below.
        if (customMessage != null) {
            PushLogger.logDebug(TAG + "onMessage:" + customMessage.toString());
            // Pass-through messages have no title, so an empty string is recorded. msgtype notify
            // marks them apart from arrived notifications, which report notice.
            params.put("title","");
            params.put("msgid",customMessage.messageId);
            params.put("channel","jiguang");
            // channeluserid is the device's JPush registration ID, read at the moment of the
            // event.
            params.put("channeluserid",JPushInterface.getRegistrationID(context));
            params.put("abperemeter",customMessage.extra);
            params.put("msgtype","notify");
        }
        // The same params map feeds both the property event and the custom show event, so both
        // record identical fields.
        StatisticUtils.trackPropEvent(PushManager2.getInstance().getApplication(),"ts", "tssdk", "tzlzs", "show", params);
        StatisticUtils.trackCustomEvent(PushManager2.getInstance().getApplication(), "show",params);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onMessage(context, PushTransmitMessage.fromCustomMessage(customMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Mirrors onMessage, but fills title and abperemeter from the notification's title and
        // extras and sets msgtype to notice.
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_arrive");
        Map<String,String> params = new HashMap<String,String>();
        if (notificationMessage != null) {
            PushLogger.logDebug(TAG + "onNotifyMessageArrived:" + notificationMessage.toString());
            params.put("title",notificationMessage.notificationTitle);
            params.put("msgid",notificationMessage.msgId);
            params.put("channel","jiguang");
            params.put("channeluserid",JPushInterface.getRegistrationID(context));
            params.put("abperemeter",notificationMessage.notificationExtras);
            params.put("msgtype","notice");
        }
        StatisticUtils.trackPropEvent(PushManager2.getInstance().getApplication(),"ts", "tssdk", "tzlzs", "show", params);
        StatisticUtils.trackCustomEvent(PushManager2.getInstance().getApplication(), "show",params);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            // buildMNotificationMessage turns the JPush notification into the library's own type.
            // The Getui service builds the same type, so the listener sees one entity for both
            // channels.
            messageListener.onNotifyMessageArrived(context, MNotificationMessage.buildMNotificationMessage(notificationMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        // Dismissals are counted, but unlike arrivals they send no show event with params.
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_dismiss");
        if (notificationMessage != null) {
            PushLogger.logDebug(TAG + "onNotifyMessageDismiss:" + notificationMessage.toString());
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onNotifyMessageDismiss(context, MNotificationMessage.buildMNotificationMessage(notificationMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Opening a notification bypasses the listener entirely. The converted message is
        // serialised into a Bundle under m_push_activity_message and handed to
        // MPushActivity.start.
        if (notificationMessage != null) {
            PushLogger.logDebug(TAG + "onNotifyMessageOpened:" + notificationMessage.toString());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("m_push_activity_message", MNotificationMessage.buildMNotificationMessage(notificationMessage));
        MPushActivity.start(context, bundle);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        PushLogger.logDebug(TAG + "onRegister " + " registrationId:" + registrationId);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            // The listener hears about the registration ID before any statistics are submitted.
            messageListener.onRegister(context, registrationId, PushClientType.JPUSH);
        }

        // Statistics are submitted only when a Context exists and WlbInfoUtils returns a uid that
        // is neither null nor empty. Otherwise the registration callback ends after notifying the
        // listener.
        if (context != null && !TextUtils.isEmpty(WlbInfoUtils.getWlbUid(context, ""))) {
            PushLogger.logDebug(TAG + "JGPushMessageReceiver onRegister PushStatisticSubmit submit");
            PushStatisticReporter.newInstance().submit(false);
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onTagOperatorResult(context, PushOperatorResult.fromJPushMessage(jPushMessage), PushClientType.JPUSH);
        }
    }
}
