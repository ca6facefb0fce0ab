/*
 * Carries the user's passId, nick, profile photo and extra values and turns them into a JSONObject
 * for bridge replies.
 */
package com.zensanor.xbridge;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class H5UserInfo {

    public String passId;
    public String nick;
    public String profilePhoto;

    /**
     * 扩展字段，以备不时之需
     */
    public Map<String, Object> extra;

    /**
     * The three string keys are always present, as "" when null or empty. A non-empty extra map is
     * serialized through jsonProcessor when one is given, otherwise by JSONObject's own Map
     * constructor.
     */
    public JSONObject toJsonObj(JsonProcessor jsonProcessor) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("passId", TextUtils.isEmpty(passId) ? "" : passId);
            obj.put("nick", TextUtils.isEmpty(nick) ? "" : nick);
            obj.put("profilePhoto", TextUtils.isEmpty(profilePhoto) ? "" : profilePhoto);
            if (extra != null && extra.size() != 0) {
                if (jsonProcessor != null) {
                    obj.put("extra", new JSONObject(jsonProcessor.toJsonString(extra)));
                } else {
                    obj.put("extra", new JSONObject(extra));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
