/*
 * Builds the encrypted request envelope: the two short factories fix version "4" and token use to
 * true and pass through to the full factory, which gets the ciphertext from
 * DeviceInfoHelper.encryptRequest, reads the session token and copies the tag onto the callback
 * before wrapping the four values in a ReqData.
 */
package com.seltarel.light2345.baseservice.request.bean;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.core.network.DeviceInfoHelper;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;

import java.io.Serializable;

/**
 * 请求实体
 */
@NotProguard
public class ReqData implements Serializable {

    public String version = "4";
    public String token;
    public String tag;
    public String data;

    public ReqData(String token, String tag, String data, String ver) {
        this.token = token;
        this.tag = tag;
        this.data = data;
        this.version = ver;
    }

    public static ReqData encryptReqData(String tag, String rawUrl, String reqJsonStr, BaseCallback<?> callback) {
        return ReqData.encryptReqData(tag, "4", rawUrl, reqJsonStr, null, true, callback);
    }

    public static ReqData encryptReqData(String tag, String rawUrl, String reqJsonStr, JSONObject headers, BaseCallback<?> callback) {
        return ReqData.encryptReqData(tag, "4", rawUrl, reqJsonStr, headers, true, callback);
    }

    public static ReqData encryptReqData(String tag, String ver, String rawUrl, String reqJsonStr, JSONObject headers, boolean withToken, BaseCallback<?> callback) {
        String encryptStr;

        encryptStr = DeviceInfoHelper.encryptRequest(ver, tag, rawUrl, reqJsonStr, headers, withToken);
        // A null ciphertext ends the build: the callback, if any, gets code 203 and the caller
        // gets null, so callers must check the result.
        if (encryptStr == null) {
            if (callback != null)
                callback.onError(203, "请求异常，请稍后重试");
            return null;
        }

        String token = null;
        // Without token use the token field stays null; with it, SessionManager gives "" rather
        // than null when no user is stored.
        if (withToken) {
            token = SessionManager.getInstance().getToken();
        }
        // BaseCallback.onError hands this tag to ErrorMapper, so later failures of this request
        // are mapped with it.
        if (callback != null) {
            callback.tag = tag;
        }

        return new ReqData(token, tag, encryptStr, ver);
    }

}
