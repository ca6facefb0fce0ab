/*
 * Bridge calls for the coin task feature. One reports the notification switch state to the page;
 * the other validates JSON from the page and asks TaskListManager to show a coin notification. No
 * state is kept between calls.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;
import com.seltarel.light2345.main.home.task.TaskListManager;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * js交互 金币任务相关
 */
public class CoinTaskBridge {

    /**
     * These are the values sent to the page as "status": 2 means on and 1 means off.
     */
    private static final int STATUS_ON = 2;
    private static final int STATUS_OFF = 1;

    public static JSONObject getSwitchStatus() {
        JSONObject jsonObject = new JSONObject();
        int state = NotificationSettingsUtil.getSwitchState();
        // Only a switch state of exactly 0 maps to STATUS_ON; any other value, including
        // unexpected ones, reports STATUS_OFF.
        jsonObject.put("status", ((state == 0) ? STATUS_ON : STATUS_OFF));
        // The status is wrapped under "data" beside code and msg, unlike the flat code objects the
        // other calls return.
        JSONObject statusObject = new JSONObject();
        statusObject.put("data", jsonObject);
        statusObject.put("code", 200);
        statusObject.put("msg", "success");
        return statusObject;
    }


    /**
     * js交互 金币任务通知
     * pageType：页面类型
     * coin：金币数量
     */
    public static JSONObject openCoinTask(Activity activity, String json) {
        if (TextUtils.isEmpty(json)) {
            return JsonResults.createCodeObject(405);
        }
        // Empty input and unparseable input both give 405.
        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        // getInteger returns null for a missing key, so the boxed types tell absence apart from
        // zero. Both keys must be present: {"pageType":1,"coin":50} passes, while {"coin":50}
        // gives 405.
        Integer pageType = jsonObject.getInteger("pageType");
        Integer coin = jsonObject.getInteger("coin");
        if (pageType == null || coin == null) {
            return JsonResults.createCodeObject(405);
        }
        TaskListManager.getInstance().showNotification(activity, pageType, coin);
        return JsonResults.createCodeObject(200);
    }

}
