/*
 * Carries app details (package, version code and name, channel, extra strings) and turns them into
 * a JSONObject for bridge replies.
 */
package com.zensanor.xbridge;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class H5AppInfo {

    /**
     * 包名 packageName
     */
    public String packageName;

    /**
     * 版本号 int/long
     */
    public long appVersionCode;

    /**
     * 版本名 String
     */
    public String appVersionName;

    /**
     * 应用市场
     */
    public String channel;

    /**
     * 扩展字段
     */
    public Map<String, String> extra;

    /**
     * Null or empty strings and an empty extra map are left out, while appVersionCode is always
     * written, as 0 when unset. If a put throws, the error is printed and the object filled so far
     * is returned.
     */
    public JSONObject toJsonObj() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            if (!TextUtils.isEmpty(packageName)) {
                obj.put("packageName", packageName);
            }
            obj.put("appVersionCode", appVersionCode);
            if (!TextUtils.isEmpty(appVersionName)) {
                obj.put("appVersionName", appVersionName);
            }
            if (!TextUtils.isEmpty(channel)) {
                obj.put("channel", channel);
            }
            if (extra != null && extra.size() != 0) {
                obj.put("extra", new JSONObject(extra));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
