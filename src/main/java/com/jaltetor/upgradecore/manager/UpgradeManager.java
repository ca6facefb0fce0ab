package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.dialog.UpdateDialogUtil;
import com.jaltetor.upgradecore.download.DownloadEngine;
import com.jaltetor.upgradecore.download.UpdateResultReporter;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry of the upgrade library: asks the update server (R.string.update2345_check_url) for a newer
 * version and hands it to the DownloadEngine.
 */
public class UpgradeManager {
    private static UpgradeConfig sConfig;

    public static void init(Application application, boolean debug, UpgradeConfig config) {
        CommonUtil.init(application);
        LogUtils.sDebug = debug;
        sConfig = config;
    }

    /**
     * @param isClickCheck the user asked for the check: the offer is shown as a dialog, the
     *                     download's progress too, and "no update" is told in a toast
     */
    public static void checkUpdate(final Context context, final boolean isClickCheck) {
        final Application app = CommonUtil.getApplication();
        if (app == null || sConfig == null) {
            UpdateResultReporter.reportError(603, "升级配置错误");
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final UnityUpdateResponse response = query(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handle(context, response, isClickCheck);
                    }
                });
            }
        });
    }

    private static int versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static UnityUpdateResponse query(Application app) {
        HttpUrl base = HttpUrl.parse(app.getString(R.string.update2345_check_url));
        if (base == null) {
            return null;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("appkey", sConfig.getAppkey())
                .addQueryParameter("version_code", String.valueOf(versionCode(app)))
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new Gson().fromJson(response.body().string(), UnityUpdateResponse.class);
        } catch (Exception e) {
            LogUtils.e("UpgradeManager", "check failed: " + e);
            return null;
        }
    }

    private static void handle(Context context, UnityUpdateResponse response, boolean isClickCheck) {
        Application app = CommonUtil.getApplication();
        boolean newer = response != null && !TextUtils.isEmpty(response.getDownurl())
                && TypeConversionUtil.parseInt(response.getVersion()) > versionCode(app);
        if (!newer) {
            if (isClickCheck) {
                Upgrade2345Toast.getInstance().showShort(app.getString(R.string.update2345_no_update));
            }
            UpdateResultReporter.reportDone();
            return;
        }
        response.setFromManualCheck(isClickCheck);
        if (isClickCheck && context instanceof Activity) {
            UpdateDialogUtil.showUpdateDialog(context, response);
        } else {
            new DownloadEngine().startUpdate(context, response);
        }
    }
}
