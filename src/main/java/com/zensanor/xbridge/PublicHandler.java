package com.zensanor.xbridge;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * XBridge 的 java 实现；jsx_ 方法有默认实现，其它方法交给 handlerCustom
 */
public abstract class PublicHandler {

    public abstract void handlerCustom(Context context, String data, CallBackFunction callBackFunction);

    public H5UserInfo getPublicUserInfo(Context context, JSONObject params) {
        return null;
    }

    public H5AppInfo getAppInfo(Context context, JSONObject params) {
        return context == null ? null : queryAppInfo(context, context.getPackageName(), params);
    }

    public H5AppInfo queryAppInfo(Context context, String packageName, JSONObject params) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            H5AppInfo appInfo = new H5AppInfo();
            appInfo.packageName = info.packageName;
            appInfo.appVersionCode = info.versionCode;
            appInfo.appVersionName = info.versionName;
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean startApp(Context context, String packageName, JSONObject params) {
        if (context == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void goToLogin(Context context, JSONObject params) {
    }

    public boolean isLogin(Context context, JSONObject params) {
        return false;
    }

    public void copy(Context context, String content, JSONObject params) {
        ClipboardManager manager = context == null ? null
                : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }

    public void openUrlInNewWindow(Context context, String url, JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可处理该链接的应用
        }
    }

    public void closeWindow(Context context, JSONObject params) {
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).finish();
        }
    }

    /**
     * @return wifi、mobile 或 none
     */
    public String getNetworkType(Context context, JSONObject params) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public boolean openUrlBySystem(Context context, JSONObject params) {
        String url = params == null ? null : params.optString("uri");
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
