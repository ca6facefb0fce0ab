/*
 * Bridge presenter that lets a page hosted in a ClipboardDialogFragment read that dialog's data,
 * report whether the dialog showed, and ask it to close. The constructor captures the fragment's
 * callback once. dispatchDialogJsCall then routes a method name to one of three handlers, all of
 * which go through that callback. A missing callback answers 411 or 416, and an unknown method
 * name answers 404.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.clipboard.ClipboardDialogFragment;
import com.seltarel.light2345.clipboard.JsDialogCallBack;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * 剪贴板弹窗处理类
 */
public class ClipboardDialogJsHandler extends BaseJsPresenter {
    /**
     * This stays null when the hosting fragment is not a ClipboardDialogFragment, and it is never
     * reassigned after construction.
     */
    private JsDialogCallBack dialogCallback;

    public ClipboardDialogJsHandler(IWebViewProxy webView) {
        super(webView);
        Fragment fragment = webView.getFragment();
        if (fragment instanceof ClipboardDialogFragment) {
            dialogCallback = ((ClipboardDialogFragment) fragment).getDialogCallBack();
        }
    }

    /**
     * 通知弹窗的展示结果
     *
     * @param data 可选字段 success，缺省为 true
     */
    public JSONObject showDialog(String data) {
        int code;
        // success defaults to true, so empty data, unparseable data or a missing success key all
        // report a shown dialog. Only an explicit false reports failure.
        boolean success = true;
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(data);
            if (jsonObject != null && jsonObject.containsKey("success")) {
                success = jsonObject.getBoolean("success");
            }
        }
        // Without a callback the page gets 416, and the parsed success value is dropped.
        if (dialogCallback == null) {
            code = 416;
        } else {
            dialogCallback.dialogShow(success);
            code = 200;
        }
        return JsonResults.createCodeObject(code);
    }


    /**
     * 关闭弹窗
     */
    public JSONObject closeDialog() {
        int code;
        if (dialogCallback == null) {
            code = 416;
        } else {
            dialogCallback.dialogClose();
            code = 200;
        }
        return JsonResults.createCodeObject(code);
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    public JSONObject dispatchDialogJsCall(String method, String data) {
        switch (method) {
            case "jsCallJavaGetDialogData":
                return getDialogData();
            case "jsCallJavaDialogShowResult":
                return showDialog(data);
            case "jsCallJavaCloseDialog":
                return closeDialog();
            default:
                return JsonResults.createCodeObject(404);
        }
    }

    /**
     * 获取弹窗的数据
     *
     * @return code、msg 和弹窗数据
     */
    public JSONObject getDialogData() {
        int code;
        String msg;
        String dialogData = "";
        // Both failure cases answer 411 but differ in msg: status error when there is no callback,
        // data empty when the callback returned nothing. The data key is always present and holds
        // an empty string on failure.
        if (dialogCallback == null) {
            code = 411;
            msg = "status error";
        } else {
            dialogData = dialogCallback.getDialogData();
            if (TextUtils.isEmpty(dialogData)) {
                code = 411;
            } else {
                code = 200;
            }
            msg = TextUtils.isEmpty(dialogData) ? "data empty" : "success";
        }
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", dialogData);
        return response;
    }
}
