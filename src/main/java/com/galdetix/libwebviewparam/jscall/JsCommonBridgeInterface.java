package com.galdetix.libwebviewparam.jscall;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jsbridge2345.core.BridgeWebView;
import com.zensanor.commonlib.AppConfig;
import com.galdetix.libwebviewparam.utils.AppUtils;
import com.galdetix.libwebviewparam.response.JsResponse;
import com.galdetix.libwebviewparam.utils.AppContext;
import com.galdetix.libwebviewparam.utils.DeviceUtils;
import com.galdetix.libwebviewparam.utils.ScreenUtils;
import com.galdetix.libwebviewparam.utils.DebugLogger;
import com.galdetix.libwebviewparam.utils.JsonUtils;
import com.galdetix.libwebviewparam.utils.AppLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonBridgeInterface {

    private static final String getAppInfoMethod = "std_getAppInfo";
    private static final String startAppMethod = "std_startApp";
    private static final String getDeviceInfoMethod = "std_getDeviceInfo";
    private static final String isInstalledAppMethod = "std_isInstalledApp";
    private static final String isOpenNotificationMethod = "std_isOpenNotification";
    private static final String startOpenNotificationMethod = "std_startOpenNotification";
    private static final String copyStringMethod = "std_copyString";
    private static final String backMethod = "std_back";
    private static final String getStatusBarHeightMethod = "std_getStatusBarHeight";


    private Activity activity;

    private Context context;

    private BridgeWebView webView;

    private Handler handler;

    private InvokeJsInterceptor interceptor;

    public JsCommonBridgeInterface(Activity activity, BridgeWebView webView) {
        this.context = com.zensanor.commonlib.AppContext.getApplication();
        this.activity = activity;
        this.webView = webView;
        handler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public String jsCallJavaAllInOne(String params, String callbackId) {

        DebugLogger.log("请求参数" + params + ",callbackId:"+callbackId+",当前线程 :" + Thread.currentThread().getName());
        String responseStr = null;
        if (!JsonUtils.isJson(params)) return responseStr;
        boolean handled = true;
        JSONObject jsonBridge = null;
        String paramStr, method = null;
        try {
            jsonBridge = new JSONObject(params);
            method = jsonBridge.has("method") ? jsonBridge.optString("method") : null;
            paramStr = jsonBridge.has("params") ? jsonBridge.optString("params") : null;
        } catch (JSONException e) {
            paramStr = null;
            e.printStackTrace();
        }

        switch (method == null ? "" : method) {
            case getAppInfoMethod:
                responseStr = getAppInfo(paramStr);
                break;
            case getDeviceInfoMethod:
                responseStr = getDeviceInfo(paramStr);
                break;
            case backMethod:
                responseStr = back(paramStr, callbackId);
                break;
            case copyStringMethod:
                responseStr = copyString(paramStr);
                break;
            case isInstalledAppMethod:
                responseStr = isInstalledApp(paramStr);
                break;
            case startAppMethod:
                responseStr = startApp(paramStr);
                break;
            case isOpenNotificationMethod:
                responseStr = isOpenNotification(paramStr);
                break;
            case startOpenNotificationMethod:
                responseStr = startOpenNotification(paramStr);
                break;
            case getStatusBarHeightMethod:
                responseStr = getStatusBarHeight(paramStr);
                break;
            default:
                handled = false;
                if (interceptor != null) {
                    responseStr = interceptor.unDealIntercept(null, method, paramStr, callbackId);
                }
                break;
        }

        // 仅对已处理的方法回调拦截器
        if (handled && interceptor != null) {
            interceptor.intercept(responseStr, method, paramStr);
        }

        DebugLogger.logResult(responseStr);
        return responseStr;
    }

    private String getAppInfo(String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appName", AppUtils.getAppName(context));
            jsonObject.put("appPackageName", AppUtils.getPackageName(context));
            jsonObject.put("versionName", AppUtils.getVersionName(context));
            jsonObject.put("versionCode", "" + AppUtils.getVersionCode(context));
            jsonObject.put("channel", AppConfig.CHANNEL);
            jsonObject.put("hotVersionName", AppContext.getInstance(context).getHotVersionName());
            jsonObject.put("hotVersionCode", AppContext.getInstance(context).getHotVersionCode());
            return JsResponse.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse(params);
        }
    }

    private String getDeviceInfo(String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("osName", "Android");
            jsonObject.put("osVersion", "" + android.os.Build.VERSION.RELEASE);
            jsonObject.put("apiLevel", "" + android.os.Build.VERSION.SDK_INT);
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("model", android.os.Build.MODEL);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            jsonObject.put("statusBarHeight", statusBarHeight);
            jsonObject.put("statusBarHeightDp", ScreenUtils.px2dp(context, statusBarHeight));
            jsonObject.put("androidId", com.zalbevan.os.shell.device.DeviceUtils.getAndroidId(context));
            jsonObject.put("deviceId", com.zalbevan.os.shell.device.DeviceUtils.getImei(context));
            return JsResponse.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse(params);
        }
    }

    private String back(String params, final String callbackId) {
        try {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        DebugLogger.log("handleBack:goBack");
                    } else {
                        activity.finish();
                        DebugLogger.log("handleBack:finish");
                    }
                    callJs("handleBack:",JsResponse.create(null,200),callbackId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callJs("handleBack:",errorResponse(params),callbackId);
        }
        return null;
    }

    private String copyString(String params) {
        try {
            if (JsonUtils.isJson(params)) {
                JSONObject jsonObjectQuery = new JSONObject(params);
                if (jsonObjectQuery.has("text")) {
                    String text = jsonObjectQuery.optString("text");
                    DeviceUtils.copyToClipboard(context, text);
                }
                return JsResponse.emptySuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(params);
    }

    private String isInstalledApp(String params) {
        try {
            if (JsonUtils.isJson(params)) {
                JSONObject jsonObjectQuery = new JSONObject(params);
                if (jsonObjectQuery.has("appPackageName")) {
                    JSONObject jsonObject = new JSONObject();
                    String packageName = jsonObjectQuery.optString("appPackageName");
                    jsonObject.put("packageName", AppUtils.getPackageName(context));
                    jsonObject.put("appVersionName", AppUtils.getVersionName(context));
                    jsonObject.put("appVersionCode", "" + AppUtils.getVersionCode(context));
                    if (!TextUtils.isEmpty(packageName)) {
                        if (AppUtils.isAppInstalled(packageName, context)) {
                            jsonObject.put("installed", 0);
                            return JsResponse.success(jsonObject);
                        } else {
                            jsonObject.put("installed", 1);
                            return JsResponse.create(jsonObject, 406);
                        }

                    } else {
                        jsonObject.put("installed", 1);
                        return JsResponse.create(jsonObject, 406);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(params);
    }

    private String startApp(String params) {
        try {
            if (JsonUtils.isJson(params)) {
                JSONObject jsonObjectQuery = new JSONObject(params);
                if (jsonObjectQuery.has("appPackageName")) {
                    String packageName = jsonObjectQuery.optString("appPackageName");
                    if (AppUtils.isAppInstalled(packageName, context)) {
                        AppLauncher.launch(context, packageName);
                        return JsResponse.emptySuccess();
                    } else {
                        return JsResponse.create(null, 407);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return JsResponse.create(null, 407);
        }
        return errorResponse(params);
    }

    /**
     * 判断当前应用是否打开通知权限
     * {status：1} 未开启，{status：0}已经打开
     */
    private String isOpenNotification(String params) {
        try {
            boolean isOpenNotification = AppUtils.isNotificationEnabled(context);
            JSONObject jsonObject = new JSONObject();
            if (isOpenNotification) {
                jsonObject.put("status", 0);
            } else {
                jsonObject.put("status", 1);
            }
            return JsResponse.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse(params);
        }
    }

    /**
     * 打开应用通知权限
     */
    private String startOpenNotification(String params) {
        try {
            AppUtils.openNotificationSettings(context);
            return JsResponse.emptySuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorResponse(params);
    }

    /**
     * 获取状态栏高度
     */
    private String getStatusBarHeight(String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusBarHeight", ScreenUtils.getStatusBarHeight(activity));
            return JsResponse.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse(params);
        }
    }


    public void runOnMainThread(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    private String methodNotFound(String data) {
        return JsResponse.create(null, 404);
    }

    private String errorResponse(String data) {
        return JsResponse.create(null, 400);
    }

    public void callJs(String func, String params,final String callbackId) {
        if (webView != null) {
            DebugLogger.log("getFunction->" + func + params);
            webView.callbackJs(params,callbackId);
        } else {
            DebugLogger.log("mBridgeWebView is null");
        }
    }

    public void setInterceptor(InvokeJsInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public interface InvokeJsInterceptor {
        // intercept 在 Jssdk 处理了方法后回调，unDealIntercept 在方法未被处理时回调
        String intercept(String responseStr, String method, String params);

        String unDealIntercept(String responseStr, String method, String params,
                               String callbackId);
    }

}
