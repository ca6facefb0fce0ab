package com.seltarel.light2345.baseservice.core.network;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;

/**
 * Device and app parameters sent with every request, and the encrypted request body.
 */
public class DeviceInfoHelper {

    public static JSONObject getCommonParams(Context context) {
        JSONObject json = new JSONObject();
        json.put("channel", ChannelUtils.getChannel());
        json.put("originalChannel", ChannelUtils.getFirstInstallChannel(context));
        json.put("appCode", PackageUtils.getAppVersionCode(context));
        json.put("appVersion", PackageUtils.getAppVersionName(context));
        json.put("osSdk", Build.VERSION.SDK_INT);
        json.put("packageName", context.getPackageName());
        json.put("uid", SessionManager.getInstance().getUid());
        json.put("uuid", AppGlobals.deviceId);
        json.put("deviceId", AppGlobals.deviceId);
        json.put("imei", "");
        json.put("mac", "");
        json.put("oaid", "");
        json.put("timestamp", String.valueOf(System.currentTimeMillis()));
        json.put("romOsName", RomInfoUtils.getRomName());
        json.put("romOsVersion", RomInfoUtils.getRomVersion());
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("oem", Build.MANUFACTURER);
        json.put("osv", Build.VERSION.RELEASE);
        return json;
    }

    public static JSONObject getDeviceInfo(Context context) {
        return getCommonParams(context);
    }

    public static JSONObject getDeviceInfoJson(Context context) {
        return getCommonParams(context);
    }

    /**
     * The `data` field of a request: {"module", "action", "params", "common", "tag", "version"
     * [, "token"]} as JSON, encrypted with the primary key of CacheKeyCrypto under the request
     * version. Null when it cannot be built.
     */
    public static String encryptRequest(String ver, String tag, String module, String action, JSONObject params, boolean withToken) {
        try {
            JSONObject body = new JSONObject();
            body.put("module", module);
            body.put("action", action);
            body.put("params", params == null ? new JSONObject() : params);
            body.put("common", getCommonParams(AppContextHolder.getApplication2()));
            body.put("tag", tag);
            body.put("version", ver);
            if (withToken) {
                body.put("token", SessionManager.getInstance().getToken());
            }
            return CacheKeyCrypto.encrypt(ver, true, body.toJSONString());
        } catch (Exception e) {
            return null;
        }
    }
}
