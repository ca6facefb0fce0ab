/*
 * Exposes methods that page JavaScript can call in a BridgeWebView, for opening pages, reporting
 * statistics, completing tasks, keeping per-channel read counts and showing toasts. Navigation and
 * statistics calls pass their raw strings on to WebNavigationBridge and StatisticsBridge. Task
 * completion calls MainApi.doKankanTask and answers later through evaluateJs, which posts a call
 * to the page function named by callbackId onto the WebView's thread. Read counts are kept in the
 * ReadNumberStore singleton, keyed by channel.
 */
package com.seltarel.light2345.webview.jsbrige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jsbridge2345.core.BridgeWebView;
import com.galdetix.libwebviewparam.response.JsResponse;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.webview.NormalWebViewActivity;
import com.seltarel.light2345.webview.bean.DoTaskDataModel;
import com.seltarel.light2345.webview.businessimpl.WebNavigationBridge;
import com.seltarel.light2345.webview.businessimpl.StatisticsBridge;
import com.seltarel.light2345.webview.util.JsonHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdJsBridge {

    public static final String TAG = "TaskAdJsBridge";
    private static final String logTag = "TaskAdJsBridge";
    private BridgeWebView webView;
    /**
     * Held weakly so the bridge does not keep the activity from being collected; callers must
     * allow for get() returning null once it is gone.
     */
    private WeakReference<Activity> activityRef;

    /**
     * sourceName is accepted but not stored.
     */
    public TaskAdJsBridge(String sourceName, Activity activity, BridgeWebView webView) {
        this.webView = webView;
        this.activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void jsCallJavaNewStartActivity(String data) {
        // When the activity has been collected, the request is dropped without any reply to the
        // page.
        if (activityRef != null && activityRef.get() != null) {
            WebNavigationBridge.openWebView(activityRef.get(), data);
        }
    }

    @JavascriptInterface
    public void jsCallJavaStartActivity(String data) {
        WebNavigationBridge.openRoute(data);
    }
    /**
     * 上报
     */
    @JavascriptInterface
    public void jsCallJavaStatiscs(String json) {
        StatisticsBridge.reportStatistics(json);
    }
    /**
     * 任务完成回传
     *
     * @param data       任务数据
     */
    @JavascriptInterface
    public String jsxFinishTask(String data, final String callbackId) {
        // The result reaches the page only through callbackId, and the method itself always
        // returns null. An empty data string is answered with code -100, a parse or request error
        // with 400, and success with the server's code and data.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String media_id = jsonObject.getString("mediaId");
                String channel_type = jsonObject.getString("channel_type");
                // getString and getInt throw JSONException when a key is missing, so data lacking
                // mediaId, channel_type or taskId is answered with 400 and no request is sent.
                MainApi.doKankanTask(media_id, jsonObject.getInt("taskId"), channel_type, new BaseCallback<CommonResponse<DoTaskDataModel>>() {
                    @Override
                    public void onError(int code, String message) {
                        evaluateJs("jsxFinishTask:", JsResponse.create(null, 400), callbackId);
                    }
                    @Override
                    public void onSuccess(CommonResponse<DoTaskDataModel> response) {
                        // A null response sends nothing back, so the page callback is never
                        // invoked.
                        if (response != null) {

                            BaseBridgeBean<DoTaskDataModel> bridgeBean = new BaseBridgeBean<>();
                            bridgeBean.code = response.getCode();
                            bridgeBean.data = response.getData();
                            String result = JsonHelper.getInstance().toJson(bridgeBean);
                            evaluateJs("jsxFinishTask:", result, callbackId);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TaskAdJsBridge", "jsxFinishTask异常：" + e.getMessage());
                evaluateJs("jsxFinishTask:", JsResponse.create(null, 400), callbackId);
            }
        } else {
            evaluateJs("jsxFinishTask:", JsResponse.create(null, -100), callbackId);
        }
        return null;
    }

    @JavascriptInterface
    public int jsxGetReadNumber(String channel) {
            // An empty channel reads as 0 without touching the store.
            if (TextUtils.isEmpty(channel)) return 0;
        int readNumber = ReadNumberStore.getInstance().getReadNumber(channel);
        return readNumber;
    }

    @JavascriptInterface
    public int jsxSetReadNumber(String channel, String pageToken) {
        // Returns 400 for an empty channel; otherwise it reads the stored count, adds one and
        // writes it back with pageToken, then returns 200. For example, a stored count of 3 is
        // recorded as 4.
        if (TextUtils.isEmpty(channel)) return 400;
        int readNumber = ReadNumberStore.getInstance().getReadNumber(channel);
        readNumber = readNumber + 1;
        ReadNumberStore.getInstance().recordReadNumber(channel, readNumber, pageToken);
        return 200;
    }

    @JavascriptInterface
    public void jsxToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (activityRef != null)
                Toast.makeText(activityRef.get(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * h5打开原生浏览器
     */
    @JavascriptInterface
    public void jsxOpenCommonWebView(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mediaId = jsonObject.getString("mediaId");
                String url = jsonObject.getString("url");
                String title = jsonObject.getString("title");
                // Both boolean keys must be present along with mediaId, url and title; if any key
                // is missing, the exception is printed, no page opens and the caller gets no
                // reply.
                boolean isShowBar = jsonObject.getBoolean("key_show_bar");
                boolean isJsInjection = jsonObject.getBoolean("is_js_injection");
                NormalWebViewActivity.startWithOptions(activityRef.get(), mediaId, url, isShowBar, title, isJsInjection);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 执行js
     */
    @SuppressLint("NewApi")
    private void evaluateJs(String functionName, String data, String callBackId) {
        // Without a callback id, the page has no function to receive the data, so nothing is run.
        if (webView == null || TextUtils.isEmpty(callBackId)) {
            Log.d(logTag, "browserWebView is null");
            return;
        }
        // 数据作为转义后的字符串字面量传入，避免引号破坏脚本
        final String jsCallBack = callBackId + "(" + JSONObject.quote(data) + ")";
        // 页面调用在JS桥线程，WebView只能在UI线程调用
        webView.post(() -> {
            // Both branches run a script such as cb1("{\"code\":200}"), so the page receives the
            // JSON as a string and must parse it itself. evaluateJavascript is used from KitKat
            // on, and loadUrl with a javascript: URL on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (webView != null && webView != null) {
                    webView.evaluateJavascript("javascript:" + jsCallBack, null);
                }
            } else {
                if (webView != null && webView != null) {
                    webView.loadUrl("javascript:" + jsCallBack);
                }
            }
        });
    }
}
