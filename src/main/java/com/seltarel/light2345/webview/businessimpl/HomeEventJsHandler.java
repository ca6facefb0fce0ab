/*
 * Static bridge handlers that turn page calls into event-bus posts for the home screen: a
 * home-info refresh and a change in main tab visibility. The page gets back only a code, and no
 * state is kept.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.event.MainTabVisibilityEvent;
import com.seltarel.light2345.event.UpdateHomeInfoEvent;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * 首页事件类型
 */
public class HomeEventJsHandler {

    public static JSONObject refreshHomeInfo() {
        //通知首页弹窗
        EventBusUtils.post(new UpdateHomeInfoEvent());
        return JsonResults.createCodeObject(200);
    }

    public static JSONObject postTabVisibility(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        // The default of 0 is passed to the event whenever JsonUtils finds no usable visibility
        // value.
        int visibility =
                JsonUtils.getIntOrDefault(jsonObject, "visibility", 0);
        EventBusUtils.post(new MainTabVisibilityEvent(visibility));
        return JsonResults.createCodeObject(200);
    }


    /**
     * This posts the same event as refreshHomeInfo, but only after the data proves to be
     * non-empty, parseable JSON. The content is never read, so {} is enough.
     */
    public static JSONObject refreshHomeInfoIfValid(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        //通知首页弹窗
        EventBusUtils.post(new UpdateHomeInfoEvent());
        return JsonResults.createCodeObject(200);
    }
}
