/*
 * Connects a BridgeWebView's JavaScript with native code. registerHandler stores the web view, its
 * context and a PublicHandler, then routes each incoming JSON message. Methods with the jsx_
 * prefix go through dispatch to small wrappers; each checks its parameters, asks the PublicHandler
 * and answers with a JSON string holding a code and optional data. Other messages go to
 * handlerCustom. onLoginChanged and onVisibleChanged push events the other way through callJs,
 * which needs registerHandler to have run first so that webView is set.
 */
package com.zensanor.xbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * js桥
 */
public class XBridge {

    private BridgeWebView webView;
    private PublicHandler handler;
    private Context context;
    /**
     * Static, so the log switch is shared by every XBridge instance, and enableDebug on any one of
     * them changes logging for all.
     */
    public static boolean DEBUG = true;

    private JsonProcessor jsonProcessor;

    /**
     * 开启或关闭log，默认开启
     */
    public void enableDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * 登陆状态变更通知，比如登陆、退出登陆、登陆信息发生改变等
     */
    public void onLoginChanged(LoginChangedInfo info) {
        // Without a JsonProcessor set through setJsonProcessor, or with a null info, no event is
        // sent.
        if (jsonProcessor == null || info == null) return;

        try {
            // The user info is serialized by the JsonProcessor and the login status is added to
            // it, giving a message shaped like
            // {"params":{...,"status":s},"method":"jsx_onLoginChanged"}.
            JSONObject userInfo = new JSONObject(jsonProcessor.toJsonString(info.userInfo));
            userInfo.put("status", info.status);

            JSONObject obj = new JSONObject();
            obj.put("params", userInfo);
            obj.put("method", "jsx_onLoginChanged");

            callJs(obj, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * h5界面可见性通知
     */
    public void onVisibleChanged(boolean isVisible) {
        try {
            JSONObject param = new JSONObject();
            param.put("visibility", isVisible);

            JSONObject obj = new JSONObject();
            obj.put("params", param);
            obj.put("method", "jsx_onVisibilityChanged");

            callJs(obj, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用java的注册方法
     */
    public void registerHandler(BridgeWebView webView, PublicHandler handler) {
        registerHandler("jsCallJavaAllInOne", webView, handler);
    }

    /**
     * js调用java的注册方法
     */
    public void registerHandler(String name, BridgeWebView webView, PublicHandler handler) {
        // A null webView or handler leaves any earlier registration untouched and registers
        // nothing.
        if (webView == null || handler == null) {
            return;
        }
        this.webView = webView;
        this.handler = handler;
        context = webView.getContext();
        this.webView.registerHandler(name, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (DEBUG) Log.d(XBridge.class.getSimpleName(), "data=" + data);
                    JSONObject jSONObject = new JSONObject(data);
                    String method = "";
                    JSONObject params = null;
                    if (jSONObject.has("method")) {// 如果有method字段，使用本类调用native方法
                        method = jSONObject.optString("method");
                        if (!TextUtils.isEmpty(method) && method.startsWith("jsx_")) {
                            params = jSONObject.optJSONObject("params");
                            // The prefix is stripped before dispatch, so "jsx_getAppInfo" becomes
                            // "getAppInfo". An unknown name makes dispatch return null, and that
                            // null is passed to the callback as is.
                            method = method.substring("jsx_".length());
                            try {
                                function.onCallBack(dispatch(method, params));
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                // Any Throwable from a wrapper or from the PublicHandler is
                                // answered with the 411 failure result, so the page still gets a
                                // reply.
                                function.onCallBack(failResult());
                            }
                        } else {// 继续自定以java实现
                            XBridge.this.handler.handlerCustom(context, data, function);
                        }
                    } else {// 如果没有method字段，使用原来的java实现
                        XBridge.this.handler.handlerCustom(context, data, function);
                    }
                } catch (Throwable e) {
                    // Reached when data is not valid JSON or when handlerCustom throws. The error
                    // is printed and the page gets no reply.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分发
     */
    private String dispatch(String method, JSONObject params) {
        // Returns the JSON reply string of the matching wrapper, or null for a name not listed.
        String result = null;
        switch (method) {
            case "getPublicUserInfo":// 获取用户信息
                result = getPublicUserInfo(params);
                break;
            case "getAppInfo":// 获取应用本身信息，包括app版本等
                result = getAppInfo(params);
                break;
            case "queryApp":// 应用相关信息，装没装等等
                result = queryApp(params);
                break;
            case "startApp":// 拉起app
                result = startApp(params);
                break;
            case "goToLogin":// js请求登录或注册，app拉起登录或注册界面
                result = goToLogin(params);
                break;
            case "isLogin":// 是否登陆
                result = isLogin(params);
                break;
            case "copy":// 复制文本到剪贴板，可不实现
                result = copy(params);
                break;
            case "openUrlInNewWindow":// 在新页面打开url
                result = openUrlInNewWindow(params);
                break;
            case "closeWindow":// 关闭当前页面
                result = closeWindow(params);
                break;
            case "getNetworkType":
                result = getNetworkType(params);
                break;
            case "openUrlBySystem":
                result = openUrlBySystem(params);
                break;
            default:
                break;
        }
        return result;
    }

    private String getNetworkType(JSONObject params) {
        // 获取网络类型
        JSONObject res = null;
        try {
            res = new JSONObject();
            res.put("networkType", handler.getNetworkType(context, params));
        } catch (Exception e) {
        }
        // If building the object failed, a plain 200 result without networkType is returned.
        if (res != null) {
            return buildResult(200, res);
        }
        return successResult();
    }

    /**
     * Every native-to-page message goes to the JavaScript handler jsx_jsHandler, and a null object
     * is sent as "{}".
     */
    private void callJs(JSONObject jsonObj, CallBackFunction callBack) {
        String jsonStr = null;
        if (jsonObj == null) {
            jsonStr = "{}";
        } else {
            jsonStr = jsonObj.toString();
        }
        if (DEBUG) Log.d(XBridge.class.getSimpleName(), "callJs, dataStr=" + jsonStr);
        webView.callHandler("jsx_jsHandler", jsonStr, callBack);
    }

    /**
     * Builds the reply {"code":code,"data":data} and drops data when it is null. For example,
     * buildResult(200, {"isLogin":1}) yields {"code":200,"data":{"isLogin":1}}. Returns an empty
     * string if building fails.
     */
    private String buildResult(int code, JSONObject data) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            if (data != null) {
                result.put("data", data);
            }
            String resultStr = result.toString();
            if (DEBUG) Log.d(XBridge.class.getSimpleName(), "result=" + resultStr);
            return resultStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 411 is the failure code every wrapper uses, and successResult uses 200. Both send an empty
     * data object.
     */
    private String failResult() {
        return buildResult(411, new JSONObject());
    }

    private String successResult() {
        return buildResult(200, new JSONObject());
    }

    /*--------------------js调用的具体实现-------------------*/

    /**
     * 获取用户信息
     */
    private String getPublicUserInfo(JSONObject params) {
        // A null H5UserInfo from the PublicHandler becomes a 411 reply; otherwise its JSON becomes
        // the data.
        H5UserInfo info = handler.getPublicUserInfo(context, params);
        if (info != null) {
            return buildResult(200, info.toJsonObj(jsonProcessor));
        } else {
            return failResult();
        }

    }

    /**
     * 获取应用信息
     */
    private String getAppInfo(JSONObject params) {
        H5AppInfo info = handler.getAppInfo(context, params);
        if (info != null) {
            return buildResult(200, info.toJsonObj());
        } else {
            return failResult();
        }
    }

    /**
     * 查询app版本等信息
     */
    private String queryApp(JSONObject params) {
        // packageName is required. A null params object or a missing or empty packageName fails
        // with 411 before the PublicHandler is asked.
        if (params == null) {
            return failResult();
        }

        String packageName = params.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return failResult();
        }
        H5AppInfo info = handler.queryAppInfo(context, packageName, params);
        if (info != null) {
            return buildResult(200, info.toJsonObj());
        } else {
            return failResult();
        }
    }

    /**
     * 是否登陆
     */
    private String isLogin(JSONObject params) {
        JSONObject res = null;
        try {
            res = new JSONObject();
            // The boolean is sent as 1 or 0 rather than true or false.
            res.put("isLogin", handler.isLogin(context, params) ? 1 : 0);
        } catch (Exception e) {
        }

        if (res != null) {
            return buildResult(200, res);
        }

        return failResult();
    }

    /**
     * 跳转到登陆页面
     */
    private String goToLogin(JSONObject params) {
        // The reply is 200 unless goToLogin throws, which the registered handler turns into 411.
        handler.goToLogin(context, params);
        return successResult();
    }

    /**
     * 拉起app
     */
    private String startApp(JSONObject params) {
        if (params == null) {
            return failResult();
        }

        String packageName = params.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return failResult();
        }
        boolean isSuccess = handler.startApp(context, packageName, params);
        JSONObject res = null;
        try {
            res = new JSONObject();
            // The launch outcome is carried inside a 200 reply as startAppSuccess 1 or 0. Only
            // missing params or a missing packageName give 411.
            res.put("startAppSuccess", isSuccess ? 1 : 0);
        } catch (Exception e) {
        }

        if (res != null) {
            return buildResult(200, res);
        }

        return failResult();
    }

    /**
     * 在新页面打开网页
     */
    private String openUrlInNewWindow(JSONObject params) {
        if (params == null) {
            return failResult();
        }

        // uri is required, as content is in copy, and without it the PublicHandler is not called.
        String uri = params.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            return failResult();
        }

        handler.openUrlInNewWindow(context, uri, params);
        return successResult();
    }

    /**
     * 复制到剪贴板
     */
    private String copy(JSONObject params) {
        if (params == null) {
            return failResult();
        }

        String content = params.optString("content");
        if (TextUtils.isEmpty(content)) {
            return failResult();
        }

        handler.copy(context, content, params);
        return successResult();
    }

    /**
     * 关闭当前页面
     */
    private String closeWindow(JSONObject params) {
        handler.closeWindow(context, params);
        return successResult();
    }

    /**
     * 系统打开当前页面
     */
    private String openUrlBySystem(JSONObject params) {
        // Only a null params object is checked here. The PublicHandler's boolean then picks
        // between 200 and 411.
        if (params == null) {
            return failResult();
        }

        boolean isSuccess = handler.openUrlBySystem(context, params);
        return isSuccess ? successResult() : failResult();
    }


    /**
     * Must be set before onLoginChanged can send anything. getPublicUserInfo also uses it to
     * serialize the user's extra map.
     */
    public void setJsonProcessor(JsonProcessor jsonProcessor) {
        this.jsonProcessor = jsonProcessor;
    }
}
