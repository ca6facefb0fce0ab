/*
 * Static bridge handlers that give a page a key-value store backed by CacheUtil. Put, get and
 * remove each take JSON with a key field, and they share nothing but the cache. Any empty,
 * unparseable or keyless request answers 405, and success answers 200.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * JS 数据存储
 */
public class JsStorageJsHandler {

    public static JSONObject putStorage(String data) {
        int returnCode = 405;
        if (!TextUtils.isEmpty(data)){
            JSONObject jsonObject = JsonUtils.parseJsonObject(data);
            if (jsonObject != null) {
                String key = jsonObject.getString("key");
                // A missing data field passes null to CacheUtil.putString, and the call still
                // answers 200 as long as the key is non-empty.
                String result = jsonObject.getString("data");
                if (!TextUtils.isEmpty(key)) {
                    CacheUtil.putString(key, result);
                    returnCode = 200;
                }
            }
        }
        return JsonResults.createCodeObject(returnCode);
    }

    public static JSONObject getStorage(String data) {
        int returnCode = 405;
        if (TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(returnCode);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(returnCode);
        }
        String key = jsonObject.getString("key");
        if (TextUtils.isEmpty(key)) {
            return JsonResults.createCodeObject(returnCode);
        }
        JSONObject jsonResult = new JSONObject();
        // An unknown key answers 200 with an empty string, the same answer a stored empty value
        // gives, so the page cannot tell the two apart.
        String result = CacheUtil.getString(key, "");
        jsonResult.put("code", 200);
        jsonResult.put("data", result);
        return jsonResult;
    }

    public static JSONObject removeStorage(String data) {
        int returnCode = 405;
        if (TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(returnCode);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(returnCode);
        }
        String key = jsonObject.getString("key");
        // Removing a key that was never stored still answers 200.
        if (!TextUtils.isEmpty(key)) {
            CacheUtil.remove(key);
            returnCode = 200;
        }
        return JsonResults.createCodeObject(returnCode);
    }
}
