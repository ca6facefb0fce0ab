/*
 * Bridge presenter for a growth dialog page hosted in a GrowthDialogFragment. dispatchJsCall maps
 * three method names to fetching dialog data, reporting a show and closing, and each call is keyed
 * by a windowType taken from the page's JSON. The fragment's callback is captured once in the
 * constructor, and all three handlers go through it. Every handler first requires non-empty JSON
 * with a non-empty windowType and answers 405 otherwise. It then answers 411 or 416 when the
 * callback is missing.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.growth.callback.GrowthJsCallBack;
import com.seltarel.light2345.growth.view.GrowthDialogFragment;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * 成长页面JS处理
 */
public class GrowthDialogJsHandler extends BaseJsPresenter {
    /**
     * This is null when the proxy is null or its fragment is not a GrowthDialogFragment, and it is
     * set only in the constructor.
     */
    private GrowthJsCallBack growthCallBack;

    public GrowthDialogJsHandler(IWebViewProxy webView) {
        super(webView);
        // A null proxy skips the fragment lookup and leaves the callback null, so every later call
        // answers 411 or 416.
        if (webView != null) {
            Fragment fragment = webView.getFragment();
            if (fragment instanceof GrowthDialogFragment) {
                growthCallBack = ((GrowthDialogFragment) fragment).getJsCallBack();
            }
        }

    }

    @Override
    public String getUniqueTag() {
        return "growth";
    }

    @Override
    public JSONObject handle(String method, CallBackFunction callBackFunction) {
        // This returns null for every input; the growth calls are answered through dispatchJsCall.
        return null;
    }

    public JSONObject  dispatchJsCall(String method,  String data) {
        switch (method) {
            case "jsCallJavaGetGrowUp":
                return getGrowthDialogData(data);
            case "jsCallJavaGrowUpShowResult":
                return showGrowthDialog(data);
            case "jsCallJavaCloseGrowUp":
                return closeGrowthDialog(data);
            default:
                return JsonResults.createCodeObject(404);
        }
    }

    /**
     * 获取成长弹窗数据
     *
     * @param data {"windowType":"..."}
     * @return code、msg 和弹窗数据
     */
    public JSONObject getGrowthDialogData(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        // getString gives null for a missing key, and isEmpty rejects that too, so both {} and
        // {"windowType":""} answer 405.
        String windowType = jsonObject.getString("windowType");
        if (TextUtils.isEmpty(windowType)){
            return JsonResults.createCodeObject(405);
        }
        int code;
        String msg;
        String growthDialogData = "";
        // With no callback the answer is 411 with msg status error. An empty result from the
        // callback gives 411 with msg data empty. Otherwise the answer is 200. The data key is an
        // empty string on failure.
        if (growthCallBack == null) {
            code = 411;
            msg = "status error";
        } else {
            growthDialogData = growthCallBack.getGrowthDialogData(windowType);
            if (TextUtils.isEmpty(growthDialogData)) {
                code = 411;
            } else {
                code = 200;
            }
            msg = TextUtils.isEmpty(growthDialogData) ? "data empty" : "success";
        }
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", growthDialogData);
        return response;
    }

    public JSONObject showGrowthDialog(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        String windowType = jsonObject.getString("windowType");
        if (TextUtils.isEmpty(windowType)){
            return JsonResults.createCodeObject(405);
        }
        int code;
        // Show and close answer 416 for a missing callback, while the data fetch answers 411 in
        // the same state.
        if (growthCallBack == null) {
            code = 416;
        } else {
            growthCallBack.growthDialogShow(windowType);
            code = 200;
        }
        return JsonResults.createCodeObject(code);
    }

    public JSONObject closeGrowthDialog(String data) {
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        String windowType = jsonObject.getString("windowType");
        if (TextUtils.isEmpty(windowType)){
            return JsonResults.createCodeObject(405);
        }
        int code;
        if (growthCallBack == null) {
            code = 416;
        } else {
            growthCallBack.closeGrowthDialog(windowType);
            code = 200;
        }
        return JsonResults.createCodeObject(code);
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }
}
