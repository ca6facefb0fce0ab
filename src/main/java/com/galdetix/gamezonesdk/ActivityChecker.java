package com.galdetix.gamezonesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.PropEvent;
import com.galdetix.gamezonesdk.core.bridge.JsBridgeHolder;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.game.ShareProcessor;
import com.galdetix.gamezonesdk.game.WxAuthorizeProcessor;
import com.galdetix.gamezonesdk.jsbridge.GameFragmentCallback;
import com.galdetix.gamezonesdk.presenter.ImageCallback;
import com.galdetix.gamezonesdk.util.GameZoneHelper;
import com.galdetix.gamezonesdk.util.ImageLoadListener;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.galdetix.gamezonesdk.view.DeviceInfoProvider;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 公共工具：应用上下文、js 桥应答、页面参数、偏好存储、尺寸、统计日志等
 */
public class ActivityChecker {
    private static final String TAG = "GameZone";
    private static final String PREFS = "game_sdk";
    /**
     * 游戏服务器：SdkConfig.serverBaseUrl 设置后，这些主机的请求改发到它
     */
    private static final String[] SERVER_HOSTS = {
            "www.minigame.example", "www.portal.example", "www.game-zone.example", "www.webplay.example"
    };

    public static Application application;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /*-------------------- 日志与统计 --------------------*/

    public static void log(Object... msgs) {
        if (SdkConfig.getInstance().debug) {
            Log.d(TAG, join(msgs));
        }
    }

    public static void logDebug(Object... msgs) {
        log(msgs);
    }

    public static void logError(Object... msgs) {
        Log.e(TAG, join(msgs));
    }

    public static void logEvent(Object... msgs) {
        Log.i(TAG, join(msgs));
    }

    public static void reportEvent(String[] event) {
        logEvent("event", event);
    }

    public static void onEvent(String[] event) {
        logEvent("event", event);
    }

    public static void report(PropEvent event) {
        logEvent("prop", event);
    }

    /**
     * 退出游戏弹窗的选择：1 退出，0 取消
     */
    public static void reportExitChoice(int choice) {
        logEvent("exit_game", choice);
    }

    private static String join(Object[] msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(msg instanceof Object[] ? Arrays.toString((Object[]) msg) : String.valueOf(msg));
            }
        }
        return sb.toString();
    }

    /*-------------------- js 桥 --------------------*/

    public static void respond(CallBackFunction function, String data) {
        if (function != null) {
            function.onCallBack(data);
        }
    }

    /**
     * 只有状态码的应答：{"code":code}
     */
    public static void respond(CallBackFunction function, int code) {
        respond(function, "{\"code\":" + code + "}");
    }

    /**
     * 在主线程应答
     */
    public static void invokeCallback(final CallBackFunction function, final String data) {
        mainHandler.post(() -> respond(function, data));
    }

    /**
     * 调用页面注册的 js 方法
     */
    public static void callJs(GameWebView webView, String method, String data) {
        if (webView != null && !TextUtils.isEmpty(method)) {
            webView.callHandler(method, data, null);
        }
    }

    public static void evaluateJs(WebView webView, String js) {
        if (webView != null && !TextUtils.isEmpty(js)) {
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
        }
    }

    /**
     * 页面消息 {"method":..,"params":..} 中的 params 字符串
     */
    public static String getPayload(String event) {
        try {
            return new JSONObject(event).optString("params");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringField(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 字段缺失或不是数字时为 -1
     */
    public static int getIntField(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getInt(String json, String key) {
        return getIntField(json, key);
    }

    public static String toJson(Object object) {
        return JsonUtils.GsonHolder.INSTANCE.toJson(object);
    }

    /**
     * 页面加密时附带的公共参数
     */
    public static JsonObject getCommonParams() {
        SdkConfig config = SdkConfig.getInstance();
        JsonObject params = new JsonObject();
        params.addProperty("hostChannel", config.channel);
        params.addProperty("passid", config.passId());
        DeviceInfoProvider provider = config.deviceInfoProvider;
        DeviceInfo deviceInfo = provider != null ? provider.getDeviceInfo() : null;
        if (deviceInfo != null) {
            params.add("deviceInfo", JsonUtils.parseObject(toJson(deviceInfo)));
        }
        return params;
    }

    /**
     * 步数汇总 json 交给页面时转成对象
     */
    public static Object parseStepData(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 步数明细交给页面前编码
     */
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /*-------------------- 容器能力 --------------------*/

    public static void hideLoading(GameFragmentCallback container, CallBackFunction function) {
        if (container == null) {
            respond(function, 416);
            return;
        }
        container.hideLoading();
        respond(function, 200);
    }

    public static void showWarnDialog(GameFragmentCallback container, CallBackFunction function) {
        if (container == null) {
            respond(function, 416);
            return;
        }
        container.showWarnDialog();
        respond(function, 200);
    }

    /**
     * params.status：1 添加悬浮视图，2 显示，3 移出屏幕
     */
    public static void overLayout(GameFragmentCallback container, String event, CallBackFunction function) {
        int status = getIntField(getPayload(event), "status");
        if (status < 1 || status > 3) {
            respond(function, 405);
        } else if (container == null) {
            respond(function, 416);
        } else {
            container.controlOverLayoutStatus(status);
            respond(function, 200);
        }
    }

    public static void getNotchInfo(GameFragmentCallback container, CallBackFunction function) {
        GameZoneHelper helper = GameZoneHelper.instance;
        Activity activity = helper != null ? helper.getActivity() : null;
        if (container == null || activity == null) {
            respond(function, 416);
            return;
        }
        GameZoneHelper.NotchInfo info = helper.getNotchInfo(activity);
        try {
            JSONObject result = new JSONObject();
            result.put("code", 200);
            result.put("status", info.status);
            result.put("height", info.height);
            respond(function, result.toString());
        } catch (Exception e) {
            respond(function, 411);
        }
    }

    /**
     * 分享交给宿主；宿主的分享结果经 shareCallback 通知页面
     */
    public static void share(Context context, String event, CallBackFunction function) {
        ShareProcessor processor = SdkConfig.getInstance().shareProcessor;
        if (processor == null) {
            respond(function, 416);
            return;
        }
        String result = processor.share(context, getPayload(event), (channel, shareResult) -> {
            try {
                JSONObject data = new JSONObject();
                data.put("code", 200);
                data.put("channel", channel);
                data.put("result", shareResult);
                callJs(JsBridgeHolder.getInstance().getWebView(), "shareCallback", data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        respond(function, result);
    }

    public static void wxAuthorize(GameFragmentCallback container, final CallBackFunction function) {
        WxAuthorizeProcessor processor = SdkConfig.getInstance().wxAuthorizeProcessor;
        GameZoneHelper helper = GameZoneHelper.instance;
        Activity activity = helper != null ? helper.getActivity() : null;
        if (processor == null || container == null || activity == null) {
            respond(function, 416);
            return;
        }
        processor.authorize(activity, new WxAuthorizeProcessor.AuthorizeCallback() {
            @Override
            public void onAuthorizeSuccess(Map<String, String> params) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", 200);
                    result.put("data", params != null ? new JSONObject(params) : new JSONObject());
                    respond(function, result.toString());
                } catch (Exception e) {
                    respond(function, 411);
                }
            }

            @Override
            public void onAuthorizeFail(int errCode) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", 411);
                    result.put("errCode", errCode);
                    respond(function, result.toString());
                } catch (Exception e) {
                    respond(function, 411);
                }
            }
        });
    }

    /**
     * 试玩中心、主动拉新、原生模板广告与原生弹窗由宿主的广告业务提供，SDK 未接入时回 501
     */
    public static void sendTrialCenterInfo(CallBackFunction function, GameFragmentCallback container) {
        respond(function, container == null ? 416 : 501);
    }

    public static void activePull(String event, CallBackFunction function, GameFragmentCallback container) {
        respond(function, container == null ? 416 : 501);
    }

    public static void showNativeExpressAd(String event, CallBackFunction function, GameFragmentCallback container) {
        respond(function, container == null ? 416 : 501);
    }

    public static void removeNativeExpressAd(CallBackFunction function, GameFragmentCallback container) {
        respond(function, container == null ? 416 : 501);
    }

    public static void showNativeDialog(String event, CallBackFunction function, GameFragmentCallback container) {
        respond(function, container == null ? 416 : 501);
    }

    /*-------------------- 地址 --------------------*/

    /**
     * 去掉首尾空白，游戏服务器地址按设置改写
     */
    public static String formatUrl(String url) {
        return url == null ? null : resolveUrl(url.trim());
    }

    /**
     * SdkConfig.serverBaseUrl 不为空时，把游戏服务器的 scheme://host 换成它
     */
    public static String resolveUrl(String url) {
        String base = SdkConfig.getInstance().serverBaseUrl;
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        for (String server : SERVER_HOSTS) {
            if (server.equalsIgnoreCase(host)) {
                String prefix = uri.getScheme() + "://" + uri.getEncodedAuthority();
                String trimmed = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
                return trimmed + url.substring(prefix.length());
            }
        }
        return url;
    }

    public static String appendParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        String encoded = Uri.encode(value == null ? "" : value);
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + key + "=" + encoded;
    }

    public static boolean openUrl(Context context, String url) {
        return openDeepLink(context, url);
    }

    public static boolean openDeepLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*-------------------- 上下文与界面 --------------------*/

    public static Context getContext() {
        return application;
    }

    public static boolean isSupported(Context context) {
        return context != null && context.getResources() != null;
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    public static String getString(int resId) {
        return application != null ? application.getString(resId) : "";
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenWidth(application);
    }

    public static int getScreenWidth(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().widthPixels;
    }

    /**
     * 宽度小于 360dp 的屏幕
     */
    public static boolean isSmallScreen() {
        Resources resources = application != null ? application.getResources() : Resources.getSystem();
        return resources.getConfiguration().smallestScreenWidthDp < 360;
    }

    public static int getOrientation() {
        Resources resources = application != null ? application.getResources() : Resources.getSystem();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void loadImage(ImageView view, String url, ImageCallback callback) {
        if (view == null || !isSupported(view.getContext())) {
            return;
        }
        Glide.with(view).load(url).listener(new ImageLoadListener(callback)).into(view);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = application == null ? null
                : (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /*-------------------- 存储 --------------------*/

    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String defValue) {
        return application == null ? defValue : prefs().getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPref(key, defValue);
    }

    public static void putString(String key, String value) {
        if (application != null) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        if (application != null) {
            prefs().edit().remove(key).apply();
        }
    }

    /*-------------------- 日期 --------------------*/

    public static void resetToStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * yyyy-MM-dd 当天零点；格式不对为 null
     */
    public static Calendar parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            resetToStartOfDay(calendar);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /*-------------------- 安装 --------------------*/

    public static boolean isApkValid(File apkFile) {
        return apkFile != null && apkFile.isFile() && apkFile.length() > 0;
    }

    public static Intent getInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file:// URI may not leave the app: the installer reads the APK through the
        // app's FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
