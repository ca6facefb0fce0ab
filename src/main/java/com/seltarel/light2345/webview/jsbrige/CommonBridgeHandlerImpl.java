/*
 * Carries out the bridge requests that CommonBridgeDispatcher routes here by method name. Methods
 * returning a String answer at once, and the dispatcher forwards that string. Methods returning
 * null answer later, from a network callback or the main thread, by passing a JSON reply and the
 * request's callbackId to the WebView's sendResponse through callJs. The Activity and WebView are
 * held only weakly, so each use reads them again, and a reply meant for a collected WebView is
 * dropped. Replies use 200 for success, 400 for failure and -100 for empty input.
 */
package com.seltarel.light2345.webview.jsbrige;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.zalbevan.shell.log.Logger;
import com.google.gson.Gson;
import com.jsbridge2345.core.BridgeWebView;
import com.galdetix.libwebviewparam.response.JsResponse;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.webview.NormalWebViewActivity;
import com.seltarel.light2345.webview.bean.ChannelModel;
import com.seltarel.light2345.webview.bean.DoTaskDataModel;
import com.seltarel.light2345.webview.bean.TaskListDataModel;
import com.seltarel.light2345.webview.businessimpl.WebNavigationBridge;
import com.seltarel.light2345.webview.businessimpl.StatisticsBridge;
import com.seltarel.light2345.webview.util.JsonHelper;
import com.seltarel.light2345.webview.script.StatusBarHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBridgeHandlerImpl extends BaseBridgeHandler {
    private static final String TAG = "CommonBridgeHandlerImpl";
    protected WeakReference<Activity> activityRef;
    protected WeakReference<BridgeWebView> webViewRef;
    private Gson gson;
    /**
     * Bound to the main looper so jsxBack can touch the WebView and Activity on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public CommonBridgeHandlerImpl(Activity activity, BridgeWebView webView) {
        this.activityRef = new WeakReference(activity);
        this.webViewRef = new WeakReference(webView);
    }
    /**
     * 打开新页面
     *
     * @param str 跳转页面数据
     */
    @Override
    public void jsCallJavaNewStartActivity(String str) {
        WeakReference<Activity> activityWeakReference = this.activityRef;
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            WebNavigationBridge.openWebView(this.activityRef.get(), str);
        }
    }
    /**
     * 解码Base64后跳转
     */
    @Override
    public void jsCallJavaStartActivity(String str) {
        try {
            // Null or empty input decodes to "" and is still passed to openRoute. Malformed Base64
            // makes Base64.decode throw IllegalArgumentException, which the catch swallows, so
            // nothing opens.
            str = decodeBase64(str);
            WebNavigationBridge.openRoute(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 上报
     */
    @Override
    public void jsCallJavaStatiscs(String json) {
        StatisticsBridge.reportStatistics(json);
    }

    /**
     * 获取任务列表
     */
    @Override
    public String jsxGetTaskListData(String data, final String callbackId) {
        // responseData is used only if starting the request throws before any callback. The normal
        // outcome arrives asynchronously, which is why the method returns null.
        JSONObject responseData = new JSONObject();
        try {
            MainApi.getKankanTaskList(new BaseCallback<CommonResponse<TaskListDataModel>>() {
                @Override
                public void onError(int code, String message) {
                    Logger.debug(TAG, "jsxFinishTask onError:>" + message);
                    JSONObject errorData = new JSONObject();
                    try {
                            errorData.put("code", 400);
                            errorData.put("errorMsg", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The error reply carries code 400 and the server message under "errorMsg".
                    callJs("jsxGetTaskListData onError:", errorData.toString(), callbackId);
                }
                @Override
                public void onSuccess(CommonResponse<TaskListDataModel> response) {
                    Logger.debug(TAG, "jsxFinishTask11success" + JsonHelper.getInstance().toJson(response));
                    // A null response sends no reply at all, so the page's callback never fires.
                    if(response == null) return;
                        //获取本地已阅读数据，重置当前数据
                    if (response.getData() != null && response.getData().rules != null && response.getData().rules.channels != null) {

                        // Each channel's readNumber is replaced by the count stored on this device
                        // for its type. For example, if the server sends 0 and ReadNumberStore
                        // holds 3, the reply carries 3. The lookup may first clear counts from an
                        // earlier day.
                        for (ChannelModel model : response.getData().rules.channels) {
                            int readNumber = ReadNumberStore.getInstance().getReadNumber(model.type);
                            model.readNumber = readNumber;
                        }

                    }
                        BaseBridgeBean<TaskListDataModel> bridgeBean = new BaseBridgeBean<>();
                        // Code 200 is sent even when getData() is null.
                        bridgeBean.code = 200;
                        bridgeBean.data = response.getData();
                        String result = getGson().toJson(bridgeBean);
                        callJs("jsxGetTaskListData success:", result, callbackId);
                }
            });
        } catch (Exception e) {
                try {
                    e.printStackTrace();
                    responseData.put("code", 400);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                callJs("jsxGetTaskListData onError:", responseData.toString(), callbackId);
        }
        return null;
    }

    @Override
    public String jsxOpenUrlInNewWindow(String data, String callbackId) {
        // code becomes 200 only when data parses and has a "uri" key, since getString throws on a
        // missing key. Malformed JSON or a missing "uri" leaves 400, and empty input gives -100.
        // The reply goes back directly with no data.
        int code = 400;
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String uri = json.getString("uri");

                code = 200;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            code = -100;
        }
        return JsResponse.create(null, code);
    }

    /**
     * h5打开原生浏览器
     */
    @Override
    public void jsxOpenCommonWebView(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // All five keys are required. A missing key or a non-boolean flag throws
                // JSONException, nothing opens and the page gets no reply.
                String mediaId = jsonObject.getString("mediaId");
                String url = jsonObject.getString("url");
                String title = jsonObject.getString("title");
                boolean isShowBar = jsonObject.getBoolean("key_show_bar");
                boolean isJsInjection = jsonObject.getBoolean("is_js_injection");
                NormalWebViewActivity.startWithOptions(activityRef.get(), mediaId, url, isShowBar, title, isJsInjection);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 任务完成回传
     *
     * @param data       任务数据
     */
    @Override
    public String jsxFinishTask(String data, final String callbackId) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String media_id = jsonObject.getString("mediaId");
                String channel_type = jsonObject.getString("channel_type");
                // A missing mediaId, channel_type or taskId, or a taskId that is not an int,
                // throws before any request is sent, and the catch below answers 400.
                MainApi.doKankanTask(media_id, jsonObject.getInt("taskId"), channel_type, new BaseCallback<CommonResponse<DoTaskDataModel>>() {
                    @Override
                    public void onError(int code, String message) {
                            callJs("jsxFinishTask:", JsResponse.create(null, 400), callbackId);
                    }
                    @Override
                    public void onSuccess(CommonResponse<DoTaskDataModel> response) {
                        if (response != null) {

                            BaseBridgeBean<DoTaskDataModel> bridgeBean = new BaseBridgeBean<>();
                            // The server's own code is passed through rather than a fixed 200, so
                            // the page sees whatever code the server sent. A null response sends
                            // nothing.
                            bridgeBean.code = response.getCode();
                            bridgeBean.data = response.getData();
                            String result = getGson().toJson(bridgeBean);
                            Logger.debug("CommonBridgeHandlerImpl", "jsxFinishTask success55555:>>" + response);
                            callJs("jsxFinishTask:", result, callbackId);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug("CommonBridgeHandlerImpl", "jsxFinishTask异常：" + e.getMessage());
                callJs("jsxFinishTask:", JsResponse.create(null, 400), callbackId);
            }
        } else {
            // -100 marks empty input, the same code jsxOpenUrlInNewWindow uses.
            callJs("jsxFinishTask:", JsResponse.create(null, -100), callbackId);
        }
        return null;
    }
    /**
     * 获取状态栏高度
     */
    @Override
    public String jsxGetStatusBarHeight(String data, final String callbackId) {
        int code = 400;
        JSONObject responseData = new JSONObject();
        try {
            // code becomes 200 only after the height has been read. If that call throws, the reply
            // is 400 with an empty object. The height is converted from pixels to dp before it is
            // sent.
            int sbHeight = StatusBarHelper.getStatusBarHeight(activityRef.get());
            code = 200;
            responseData.put("statusBarHeight", com.scwang.smartrefresh.layout.util.DensityUtil.px2dp(sbHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsResponse.create(responseData, code);
    }

    /**
     * 返回上一级页面
     */
    @Override
    public String jsxBack(String data, final String callbackId) {
        // WebView history and Activity.finish are used on the main thread, because WebView methods
        // must run on the UI thread. The reply is sent from there after navigating, and null is
        // returned so the dispatcher sends nothing now.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BridgeWebView webView = getWebView();
                    if (webView != null) {
                        // Goes back within the page history when it can, and otherwise closes the
                        // hosting Activity. If the Activity was collected, getActivity() returns
                        // null, finish() throws, and the catch replies 400.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            getActivity().finish();
                        }
                        callJs("", JsResponse.create(null, 200), callbackId);
                    } else {
                        callJs("", JsResponse.create(null, 400), callbackId);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    callJs("", JsResponse.create(null, 400), callbackId);
                }
            }
        });
        return null;
    }
    public void postToMainThread(Runnable runnable) {
        // A null runnable is ignored.
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }
    private Gson getGson() {
        // Created on first use and reused for every later reply from this handler.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 获取WebView
     */
    private BridgeWebView getWebView() {
        return this.webViewRef == null ? null : this.webViewRef.get();
    }
    /**
     * 获取Activity
     */
    private Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }
    private static String decodeBase64(final String encoded) {
        // Decodes with the platform default charset. Null or empty input returns "" without
        // calling Base64.
        return TextUtils.isEmpty(encoded) ? "" : new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    /**
     * functionName only appears in the log line; the reply is routed by callBackId through
     * sendResponse. If the WebView has been collected, the reply is dropped and only logged.
     */
    private void callJs(String functionName, String data, String callBackId) {
        BridgeWebView webView = getWebView();
        if (webView != null) {
            Logger.debug(TAG, "getFunction->" + functionName + data);
            webView.sendResponse(data, callBackId);
        } else {
            Logger.debug(TAG, "browserWebView is null");
        }
    }

}
