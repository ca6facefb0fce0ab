package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * jsCallJavaLaunchWChatMiniProgram: opens a WeChat mini program given {appId, userName, path,
 * miniProgramType}; 405 when the app id or user name is missing.
 */
public class MiniProgramPresenter {

    public static JSONObject launchMiniProgram(Activity activity, String params) {
        JSONObject json;
        try {
            json = JSON.parseObject(params);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null || TextUtils.isEmpty(json.getString("appId")) || TextUtils.isEmpty(json.getString("userName"))) {
            return JsonResults.createCodeObject(405);
        }
        ShareServiceHelper.launchMiniProgram(activity, json.getString("appId"), json.getString("userName"),
                json.getString("path"), json.getIntValue("miniProgramType"));
        return JsonResults.createCodeObject(200);
    }
}
