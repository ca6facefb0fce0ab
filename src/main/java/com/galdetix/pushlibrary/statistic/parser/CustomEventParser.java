/*
 * Builds the JSON payload for one custom statistics event and sends it. The constructor copies the
 * non-empty params and adds the current time and a uid. build(String) parses the event JSON, reads
 * its sdkdatabox field as a second JSON string, and adds type, relation id, group id, content key
 * and the raw sdkdatabox. send passes the payload to the client only if it is still non-null.
 * Calls run in the order constructor, build, send. If sdkdatabox is missing, or any parse step
 * fails, build sets the payload to null and drops every param.
 */
package com.galdetix.pushlibrary.statistic.parser;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.pushlibrary.statistic.IEventParser;
import com.galdetix.pushlibrary.statistic.StatisticClientHolder;
import com.galdetix.pushlibrary.statistic.StatisticKeys;
import com.galdetix.pushlibrary.util.PushLogger;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbInfoUtils;

import java.util.Map;

import org.json.JSONObject;

public class CustomEventParser implements IEventParser {

    private final Context context;
    /**
     * A null value means the event is discarded. putParam and send both check for null.
     */
    private JSONObject json;

    public CustomEventParser(Context context, Map<String, String> params) {
        this.context = context;
        this.json = new JSONObject();
        putParams(params);
    }

    private void putParam(String key, String value) {

        // Empty values are skipped, so their keys never appear. A later put with the same key
        // replaces the earlier value. For example, a "type" passed in params is overwritten by a
        // non-empty type from sdkdatabox.
        if (json == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public IEventParser build(String event) {
        PushLogger.logDebug("CustomEventParser, event:" + event);
        try {
            JSONObject jsonObject = new JSONObject(event);
            String sdkDataBoxExtra = getJsonString(jsonObject, StatisticKeys.ParamKeys.SDK_DATA_BOX);
            PushLogger.logDebug("CustomEventParser, sdkDataBoxExtra:" + sdkDataBoxExtra);
            if (TextUtils.isEmpty(sdkDataBoxExtra)) {
                // When sdkdatabox is missing, the params already copied in the constructor are
                // also discarded, and nothing is sent.
                json = null;
            } else {
                // sdkdatabox holds JSON encoded as a string, so it is parsed a second time here.
                jsonObject = new JSONObject(sdkDataBoxExtra);
                String type = getJsonString(jsonObject, StatisticKeys.ParamKeys.TYPE);
                PushLogger.logDebug("CustomEventParser, type:" + type);

                String relationId = getJsonString(jsonObject, StatisticKeys.ParamKeys.RELATION_ID);
                PushLogger.logDebug("CustomEventParser, relationId:" + relationId);

                String groupId = getJsonString(jsonObject, StatisticKeys.ParamKeys.GROUP_ID);
                PushLogger.logDebug("CustomEventParser, groupId:" + groupId);
                // The content key stays empty unless type is "recommend". putParam then leaves
                // contentkey out of the payload.
                String contentKey = "";
                if (TextUtils.equals(type, StatisticKeys.ParamKeys.RECOMMEND)) {
                    contentKey = getJsonString(jsonObject, StatisticKeys.ParamKeys.CONTENT_KEY);
                    PushLogger.logDebug("CustomEventParser, contentKey:" + contentKey);
                }
                putParam(StatisticKeys.ParamKeys.TYPE, type);
                putParam(StatisticKeys.ParamKeys.RELATION_ID, relationId);
                putParam(StatisticKeys.ParamKeys.GROUP_ID, groupId);
                putParam(StatisticKeys.ParamKeys.CONTENT_KEY, contentKey);
                putParam(StatisticKeys.ParamKeys.SDK_DATA_BOX, sdkDataBoxExtra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as invalid JSON in the event or in sdkdatabox, discards the whole
            // payload.
            json = null;
        }
        return this;
    }


    @Override
    public void send() {
        if (context == null) {
            return;
        }
        IWlbClient client = StatisticClientHolder.getClient(context);
        PushLogger.logDebug("CustomEventParser, mJsonObject:" + (json != null ? json.toString() : ""));
        if (client != null) {
            if (json != null) {
                client.onCustomEvent(json);
            }
        }
    }

    private String getJsonString(JSONObject jsonObject, String key) {
        try {
            // A missing key throws inside getString, and the catch turns that into "", which
            // putParam later skips.
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void putParams(Map<String, String> params) {

        // The constructor sets json before calling this method, so only null or empty params end
        // it early. In that case time and uid are not added either.
        if (json == null || params == null || params.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    PushLogger.logDebug("CustomEventParser, " + key + ":" + value);
                    putParam(key, value);
                }
            }
        }
        // time and uid are written after the caller's params, so they replace any caller values
        // under "time" or "uid".
        String time = String.valueOf(System.currentTimeMillis());
        PushLogger.logDebug("CustomEventParser, time:" + time);

        String uid = String.valueOf(WlbInfoUtils.getWlbUid(context, ""));
        PushLogger.logDebug("CustomEventParser, uid:" + uid);
        putParam(StatisticKeys.ParamKeys.TIME, time);
        putParam(StatisticKeys.ParamKeys.UID, uid);
    }


    @Override
    public IEventParser build(String type, String pageName, String position, String eventId, Map<String, String> extras) {
        // This parser does not support field-based building. It returns null rather than this, so
        // send() cannot be chained after it.
        return null;
    }
}
