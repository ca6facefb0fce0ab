/*
 * Handles a tapped notification without showing any screen: onCreate pulls an MNotificationMessage
 * out of the launching intent, reports the open through JPushInterface, passes the message to the
 * listener registered in PushManager2, records statistics and finishes. The intent comes either
 * from start, which wraps a bundle holding a serialized MNotificationMessage, or straight from the
 * system. In the second case the payload is a data URI, a MiPushMessage extra or a JSON string
 * extra. parseMiPushMessage and parseJsonMessage turn JSON payloads into messages and leave absent
 * fields unset.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.statistic.StatisticUtils;
import com.galdetix.pushlibrary.util.PushLogger;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理通知点击事件
 */
public class MPushActivity extends Activity {

    /**
     * 传递MNotificationMessage 的key
     */
    public static final String messageKey = "m_push_activity_message";

    /**
     * start stores the caller's bundle under this extra; its presence selects the JPush branch in
     * onCreate, and that bundle must hold the message under messageKey.
     */
    private static final String bundleKey = "m_push_activity_bundle";

    private static final String jMessageExtraKey = "JMessageExtra";

    /**
     * Extra key under which a MiPushMessage is looked for on the system-push path.
     */
    private static final String miPushMessageKey = "key_message";

    private static final String msgIdKey = "";

    private static final String platformKey = "";

    /**
     * n_extras, n_title and n_content are read at the top level by parseJsonMessage and inside the
     * contentKey object by parseMiPushMessage.
     */
    private static final String extrasKey = "n_extras";

    private static final String titleKey = "n_title";

    private static final String contentKey = "m_content";

    private static final String contentTextKey = "n_content";

    private static final String messageIdKey = "msg_id";

    private static final String emptyKey = "";

    public static void start(Context context, Bundle bundle){

        if(context == null){
            return;
        }

        Intent tranIntent = new Intent(context, MPushActivity.class);
        // Android requires a new task to start an activity from a context that is not an Activity,
        // such as an application or receiver context.
        tranIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With a null bundle no bundleKey extra is set, so onCreate takes the system-push branch
        // instead.
        if(bundle != null){
            tranIntent.putExtra(bundleKey, bundle);
        }

        context.startActivity(tranIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogger.logDebug("MPushActivity onCreate");
        Intent intent = getIntent();
        // A null intent skips all reporting and statistics and goes straight to finish.
        if(intent != null) {
            String jsonStr = "";
            MNotificationMessage notificationMessage = null;
            Bundle tranBundle = intent.getBundleExtra(bundleKey);
            if(tranBundle != null) {//极光
                PushLogger.logDebug("MPushActivity JPush");
                //获取传递过来的数据
                Serializable serializable = tranBundle.getSerializable(messageKey);
                // Anything other than an MNotificationMessage under messageKey leaves the message
                // null, so no listener call or click event follows.
                if(serializable instanceof MNotificationMessage){
                    notificationMessage = (MNotificationMessage)serializable;
                    JPushInterface.reportNotificationOpened(this, notificationMessage.msgId); // 业务推送上报打开统计
                    PushLogger.logDebug("MPushActivity JPush, notificationMessage = " + notificationMessage.toString());
                }
            }else{//系统推送
                PushLogger.logDebug("MPushActivity SystemPush, intent = " + intent.toString());
                // A data URI wins: when present, its string form is used as the JSON payload and
                // the extras are not searched for one.
                Uri huaweiUri = intent.getData();
                if(huaweiUri != null){//华为走这里
                    jsonStr = huaweiUri.toString();
                }
                PushLogger.logDebug("MPushActivity SystemPush, Huawei data = " + jsonStr);
                Bundle exBundle = intent.getExtras();
                if(TextUtils.isEmpty(jsonStr) && exBundle != null) {//小米走这里
                    PushLogger.logDebug("MPushActivity SystemPush, exBundle = " + exBundle.toString());
                    Serializable miSerializable = exBundle.getSerializable(miPushMessageKey);
                    // A MiPushMessage extra takes precedence over the JMessageExtra string, and in
                    // that case jsonStr stays empty.
                    if(miSerializable instanceof MiPushMessage){
                        MiPushMessage miPushMessage = (MiPushMessage)miSerializable;
                        notificationMessage = parseMiPushMessage(miPushMessage);
                        PushLogger.logDebug("MPushActivity SystemPush, miPushMessage = " + miPushMessage.toString());
                    }else{
                        jsonStr = exBundle.getString(jMessageExtraKey);
                        PushLogger.logDebug("MPushActivity SystemPush, jsonStr = " + jsonStr);
                    }
                }

                try {
                    // msgId is the empty string when there are no extras and null when the extras
                    // lack the id; the platform byte stays 0 unless jsonStr parses.
                    String msgId = exBundle != null ? exBundle.getString("cn.jpush.android.MSG_ID") : "";
                    byte platformValue = 0;
                    if(!TextUtils.isEmpty(jsonStr)){
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int platform = jsonObject.optInt(platformKey);
                        // The int is narrowed to a byte, so values above 127 wrap; for example 200
                        // becomes -56.
                        platformValue = (byte)platform;
                    }
                    // If jsonStr is not valid JSON, such as a URI string, the constructor throws
                    // first and this report is skipped.
                    JPushInterface.reportNotificationOpened(this, msgId, platformValue);
                } catch (Exception e) {//JsonException
                    e.printStackTrace();
                }

                //还有一个jsonStr
                if(notificationMessage == null && !TextUtils.isEmpty(jsonStr)) {
                    // Runs only when no MiPushMessage was found and a JSON payload is present.
                    notificationMessage = parseJsonMessage(jsonStr);
                }

            }

            PushLogger.logDebug("MPushActivity notificationMessage = " + (notificationMessage == null ? "NULL" : notificationMessage.toString()));
            //回调MessageListener
            if(PushManager2.getInstance().getMessageListener() != null && notificationMessage != null){
                // The listener gets GETUI or JPUSH only for the exact pushChannel values "getui"
                // and "jiguang"; any other value, including null, maps to UNKNOW.
                PushClientType clientType = PushClientType.UNKNOW;
                if(TextUtils.equals(notificationMessage.pushChannel, "getui")){
                    clientType = PushClientType.GETUI;
                }else if(TextUtils.equals(notificationMessage.pushChannel, "jiguang")){
                    clientType = PushClientType.JPUSH;
                }

                PushManager2.getInstance().getMessageListener().onNotifyMessageOpened(this, notificationMessage, clientType);
            }
            // Fires for every non-null intent, even when no message could be extracted.
            StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_open");
            if(notificationMessage != null) {
                // Unset message fields go into the map as null values, which HashMap accepts.
                Map<String, String> map = new HashMap<>();
                map.put("title", notificationMessage.notificationTitle);
                map.put("msgid", notificationMessage.msgId);
                map.put("channel", notificationMessage.pushChannel);
                map.put("channeluserid", notificationMessage.regId);
                map.put("abperemeter", notificationMessage.notificationExtras);
                map.put("", "notice");
                StatisticUtils.trackPropEvent(PushManager2.getInstance().getApplication(), "", "", "", "clicked", map);
                StatisticUtils.trackCustomEvent(PushManager2.getInstance().getApplication(), "clicked", map);
            }
        }

        // Always called, so the activity never stays on screen; it only routes the tap.
        finish();
    }

    /**
     * Returns null only for a null input; otherwise a message comes back even when the content is
     * empty or malformed, with whichever fields were parsed before any failure.
     */
    private MNotificationMessage parseMiPushMessage(MiPushMessage miPushMessage){
        if(miPushMessage == null){
            return null;
        }
        MNotificationMessage messageObj = new MNotificationMessage();
        String jsonStr = miPushMessage.getContent();
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if(jsonObject.has(emptyKey)){
                    messageObj.msgId = jsonObject.optString(msgIdKey);
                }

                if(jsonObject.has(emptyKey)){
                    messageObj.platform = jsonObject.optInt(platformKey);
                }

                if(jsonObject.has(contentKey)){
                    // optJSONObject yields null when the m_content value is not an object, so the
                    // nested fields are then skipped.
                    JSONObject contentObj = jsonObject.optJSONObject(contentKey);
                    if(contentObj != null){
                        if(contentObj.has(contentTextKey)){
                            messageObj.notificationContent = contentObj.optString(contentTextKey);
                        }

                        if(contentObj.has(extrasKey)){
                            messageObj.notificationExtras = contentObj.optString(extrasKey);
                        }

                        if(contentObj.has(titleKey)){
                            messageObj.notificationTitle = contentObj.optString(titleKey);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messageObj;
    }

    /**
     * Returns null for an empty string; malformed JSON throws in the constructor and gives a
     * message with no fields set. For {"msg_id":"7","n_title":"Hi"} only msgId and
     * notificationTitle are filled.
     */
    private MNotificationMessage parseJsonMessage(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }

        MNotificationMessage messageObj = new MNotificationMessage();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(jsonObject.has(messageIdKey)){
                messageObj.msgId = jsonObject.optString(messageIdKey);
            }

            if(jsonObject.has(contentTextKey)){
                messageObj.notificationContent = jsonObject.optString(contentTextKey);
            }

            if(jsonObject.has(extrasKey)){
                // optString converts non-string values, so a nested n_extras object is stored as
                // its JSON text.
                messageObj.notificationExtras = jsonObject.optString(extrasKey);
            }

            if(jsonObject.has(titleKey)){
                messageObj.notificationTitle = jsonObject.optString(titleKey);
            }

            if(jsonObject.has(emptyKey)){
                messageObj.platform = jsonObject.optInt(platformKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageObj;
    }
}
