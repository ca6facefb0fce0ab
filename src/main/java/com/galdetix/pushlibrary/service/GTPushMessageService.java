/*
 * Bridges Getui callbacks into the library the same way the JPush receiver does. The SDK calls
 * these GTIntentService overrides, and arrival and message events are tracked through
 * StatisticUtils. Each event is then converted to a library entity and passed, tagged
 * PushClientType.GETUI, to the IPushMessageListener that PushManager2 holds; it is skipped when
 * none is set. Command results are routed by action code to the tag, alias or feedback callbacks.
 * Notification clicks start MPushActivity instead of reaching the listener, and a new client ID
 * can trigger a statistics submission.
 */
package com.galdetix.pushlibrary.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.config.PushStatisticReporter;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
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
public class GTPushMessageService extends GTIntentService {

    private static final String TAG = "GTPushMessageService_";

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_arrive");
        Map<String, String> params = new HashMap<String, String>();
        // Getui notifications supply no extras here, so abperemeter is always an empty string, and
        // msgid comes from the task ID.
        if (notificationMessage != null) {
            PushLogger.logDebug(TAG + "onNotifyMessageArrived: " + notificationMessage.getTitle() + notificationMessage.getContent());
            params.put("title", notificationMessage.getTitle());
            params.put("msgid", notificationMessage.getTaskId());
            params.put("channel", "getui");
            // PushManager here is Getui's class, not the library's PushManager2. channeluserid is
            // the Getui client ID it reports at this moment.
            params.put("channeluserid", PushManager.getInstance().getClientid(context));
            params.put("abperemeter", "");
            params.put("msgtype", "notice");
        }
        // Both show events get the same params map, which stays empty if notificationMessage was
        // null.
        StatisticUtils.trackPropEvent(PushManager2.getInstance().getApplication(), "ts", "tssdk", "tzlzs", "show", params);
        StatisticUtils.trackCustomEvent(PushManager2.getInstance().getApplication(), "show", params);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onNotifyMessageArrived(context, MNotificationMessage.buildMNotificationMessage(notificationMessage), PushClientType.GETUI);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationMessage) {
        // Clicks never reach the listener. The converted message is placed in a Bundle under
        // m_push_activity_message and passed to MPushActivity.start, matching the JPush open path.
        if (notificationMessage != null) {
            PushLogger.logDebug(TAG + "onNotificationMessageClicked:");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("m_push_activity_message", MNotificationMessage.buildMNotificationMessage(notificationMessage));
        MPushActivity.start(context, bundle);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushLogger.logDebug(TAG + "onReceiveClientId:" + clientId);

        // The Getui client ID is reported through onRegister, so the listener can tell it from a
        // JPush registration ID only by clientType.
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onRegister(context, clientId, PushClientType.GETUI);
        }

        // As with JPush, statistics are submitted only when a Context exists and WlbInfoUtils
        // yields a non-empty uid.
        if (context != null && !TextUtils.isEmpty(WlbInfoUtils.getWlbUid(context, ""))) {
            PushLogger.logDebug(TAG + "JGPushMessageReceiver onRegister PushStatisticSubmit submit");
            PushStatisticReporter.newInstance().submit(false);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PushLogger.logDebug(TAG + "onReceiveCommandResult:" + cmdMessage.getAction());
        // The action code alone selects both the callback and the cast. 10009 is read as a
        // SetTagCmdMessage, 10010 as a BindAliasCmdMessage, 10011 as an UnBindAliasCmdMessage and
        // 10006 as a FeedbackCmdMessage. Any other action is only logged.
        int action = cmdMessage.getAction();

        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (action == 10009) {
            if (messageListener != null) {
                messageListener.onTagOperatorResult(context, PushOperatorResult.fromSetTagCmdMessage((SetTagCmdMessage) cmdMessage), PushClientType.GETUI);
            }
        } else if (action == 10010) {
            if (messageListener != null) {
                // Bind and unbind results both go to onAliasOperatorResult. They differ only in
                // which PushOperatorResult factory builds the result.
                messageListener.onAliasOperatorResult(context, PushOperatorResult.fromBindAliasCmdMessage((BindAliasCmdMessage) cmdMessage), PushClientType.GETUI);
            }
        } else if (action == 10011) {
            if (messageListener != null) {
                messageListener.onAliasOperatorResult(context, PushOperatorResult.fromUnBindAliasCmdMessage((UnBindAliasCmdMessage) cmdMessage), PushClientType.GETUI);
            }
        } else if (action == 10006) {
            if (messageListener != null) {
                messageListener.onFeedbackOperatorResult(context, PushOperatorResult.fromFeedbackCmdMessage((FeedbackCmdMessage) cmdMessage), PushClientType.GETUI);
            }
        }
    }

    @Override
    public void onReceiveDeviceToken(Context context, String token) {
        // After the base class handles the device token, it is only logged and never forwarded to
        // the listener.
        super.onReceiveDeviceToken(context, token);
        PushLogger.logDebug(TAG + "onReceiveDeviceToken:" + token);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_message_receive");
        Map<String, String> params = new HashMap<String, String>();
        if (transmitMessage != null) {
            // The payload bytes are decoded with the platform default charset, once for the log
            // and again for abperemeter, so the payload text is what gets tracked.
            PushLogger.logDebug(TAG + "onReceiveMessageData:" + new String(transmitMessage.getPayload()));
            // Pass-through data has no title, and msgtype notify separates it from notifications,
            // matching the JPush onMessage fields.
            params.put("title", "");
            params.put("msgid", transmitMessage.getMessageId());
            params.put("channel", "getui");
            params.put("channeluserid", PushManager.getInstance().getClientid(context));
            params.put("abperemeter", new String(transmitMessage.getPayload()));
            params.put("msgtype", "notify");
        }
        StatisticUtils.trackPropEvent(PushManager2.getInstance().getApplication(), "ts", "tssdk", "tzlzs", "show", params);
        StatisticUtils.trackCustomEvent(PushManager2.getInstance().getApplication(), "show", params);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onMessage(context, PushTransmitMessage.fromGTTransmitMessage(transmitMessage), PushClientType.GETUI);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // Getui's online state is delivered through onConnected, the same callback that JPush
        // connection reports use.
        PushLogger.logDebug(TAG + "onReceiveOnlineState: " + online);

        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onConnected(context, online, PushClientType.GETUI);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // The service process ID is only logged and used for nothing else.
        PushLogger.logDebug(TAG + "onReceiveServicePid  pId:" + pid);
    }
}
