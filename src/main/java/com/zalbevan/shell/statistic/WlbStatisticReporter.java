/*
 * Adapts the statistics library to the IBizWlb interface. init stores the application context and
 * parameters; every event and error call then goes through getClient, which validates them and
 * lazily builds one cached client. Before init, or when the app key, project name or version name
 * is empty, getClient returns null and the reporting methods do nothing. Error reports prepend
 * plugin, SDK and app version lines, with app versions read from the package manager and kept in
 * static fields.
 */
package com.zalbevan.shell.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.protocol.statistic.IWlbStatisticParams;
import com.zalbevan.shell.log.Logger;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.statistic2345.annotations.Nullable;
import com.statistic2345.util.WlbOAIDUtils;
import com.statistic2345.util.WlbUtilities;

/**
 * 统计类
 *
 */
public class WlbStatisticReporter implements IBizWlb {

    private static final String TAG = "BizWlbStatistic";

    /**
     * Built on the first valid getClient call and reused afterwards; stays null while parameters
     * are invalid or the build throws.
     */
    private IWlbClient client;
    private IWlbStatisticParams params;
    private Context context;

    /**
     * Static, so shared by all instances; filled lazily by loadAppVersion the first time an error
     * is reported.
     */
    private static String appVersionCode, appVersionName;

    /**
     * Reads versionCode and versionName of the host package into the static fields; on failure
     * they keep their old values, so the next error report tries again.
     */
    private void loadAppVersion() {
        if (context == null) return;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    // From API 28 the long version code is used; before that the int field is the
                    // only one available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        appVersionCode = String.valueOf(packageInfo.getLongVersionCode());
                    } else {
                        appVersionCode = String.valueOf(packageInfo.versionCode);
                    }
                    appVersionName = packageInfo.versionName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-evaluated on every getClient call, so a cached client is returned only while these fields
     * stay valid.
     */
    private boolean isParamsInvalid() {
        return (params == null
                || context == null
                || TextUtils.isEmpty(params.getAppKey())
                || TextUtils.isEmpty(params.getProjectName())
                || TextUtils.isEmpty(params.getVersionName()));
    }

    @Override
    public String getOaid() {
        return WlbOAIDUtils.getOaid();
    }

    @Override
    public String getWlbQUid() {
        try {
            // Any library exception becomes an empty string, so callers never see a throw from
            // this method.
            return WlbInfoUtils.getWlbQUid(context, "");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getWlbUid() {
        // Unlike getWlbQUid, exceptions here reach the caller.
        return WlbInfoUtils.getWlbUid(context, "");
    }

    @Override
    public void init(@NonNull Context context, @NonNull IWlbStatisticParams params) {
        // Stores the application context instead of the given one; a null context leaves any
        // earlier one in place.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.params = params;
    }

    @Override
    public void onSdkLaunch() {
        // A null client, from missing init or invalid params, turns the launch call into a no-op.
        IWlbClient client = getClient();
        if (client != null) {
            client.onSdkLaunch();
        }
    }

    @Override
    public void postEvent(@NonNull String actionId) {
        IWlbClient wlbClient = getClient();
        if (wlbClient == null) return;
        wlbClient.onEvent(actionId);
    }

    @Override
    public void postEventNow(@NonNull String actionId, String type, String pageName, String position) {
        // sendNow is used here, whereas the other postEvent calls send on the built event.
        WlbPropEvent event = this.buildPropEvent(actionId, type, pageName, position);
        if (event != null) {
            event.sendNow();
        }
    }

    @Override
    public void reportError(String message, Throwable throwable) {
        IWlbClient client = getClient();
        if (client != null) {
            String exMsg = WlbUtilities.getStackTraceString(throwable);
            if (exMsg == null) exMsg = "";
            // Loads versions only while either static value is empty, so most reports skip the
            // package lookup.
            if (TextUtils.isEmpty(appVersionCode) || TextUtils.isEmpty(appVersionName)) {
                loadAppVersion();
            }
            // params is non-null here because getClient returned a client only after
            // isParamsInvalid passed. Example layout: "plugin version = 2.1, sdk version =
            // 3.0\napp versionCode = 40, app versionName = 4.0\n" followed by the stack trace.
            String versionInfo = "plugin version = " + params.getVersionName() + ", sdk version = " +
                    params.getSdkVersionName() + "\napp versionCode = " + appVersionCode
                    + ", app versionName = " + appVersionName + "\n";
            client.reportError(message, versionInfo + exMsg);
        }
    }

    /**
     * Validates first, then returns the cached client or builds one from the stored params.
     */
    @Nullable
    public IWlbClient getClient() {
        if (isParamsInvalid()) {
            Logger.error(TAG, "初始化参数错误");
            return null;
        }
        if (client != null) {
            return client;
        }
        try {
            client = WlbStatistic.newClientBuilder(context)
                    .projectName(params.getProjectName())
                    .appKey(params.getAppKey())
                    .versionName(params.getVersionName())
                    .versionCode(params.getVersionCode())
                    .channel(params.getSdkChannelId())
                    .build();
            // Sets the version code and name again on the built client, right after the builder.
            client.setVersionCode(params.getVersionCode());
            client.setVersionName(params.getVersionName());
            return client;
        } catch (Throwable e) {
            // The field stays null, so the next call retries the build.
            Logger.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void postEvent(@NonNull String actionId, String type, String pageName, String position) {
        WlbPropEvent event = this.buildPropEvent(actionId, type, pageName, position);
        if (event != null) {
            event.send();
        }
    }

    /**
     * Returns null when no client is available; callers check for null before sending.
     */
    public WlbPropEvent buildPropEvent(@NonNull String actionId, String type, String pageName, String position) {
        IWlbClient wlbClient = getClient();
        if (wlbClient == null) return null;
        return wlbClient.newPropEvent(actionId).pageName(pageName).type(type).position(position);
    }
}
