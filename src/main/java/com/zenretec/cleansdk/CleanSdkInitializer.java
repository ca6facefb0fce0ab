/*
 * Sets up the SDK for a host app and lists its screens. init stores the package name, channel and
 * app key in shared holders and registers the SDK project with EnvSwitcher so ApiUrls can resolve
 * its environment. It then registers a receiver that keeps DataCenter's app records in step with
 * package installs and removals. getActivityClassNames and getActivityClassSet cover the same
 * twelve activities, once as names in a fixed order and once as an unordered set. Each call to
 * init registers another receiver instance.
 */
package com.zenretec.cleansdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.melrevik.libclean.AppConfig;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.utils.AppContextHolder;
import com.galdetix.env.EnvSwitcher;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.install.ApkCleanActivity;
import com.zenretec.cleansdk.pic.PicCleanActivity;
import com.zenretec.cleansdk.pic.PicCleanDetailActivity;
import com.zenretec.cleansdk.pic.PicCleanOverActivity;
import com.zenretec.cleansdk.pic.similar.SimilarPicCleanActivity;
import com.zenretec.cleansdk.recyclebin.RecycleBinActivity;
import com.zenretec.cleansdk.settings.SettingActivity;
import com.zenretec.cleansdk.settings.SettingChildActivity;
import com.zenretec.cleansdk.tencent.view.TencentDetailActivity;
import com.zenretec.cleansdk.wifi.safe.WifiScanActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 清理SDK初始化器。
 * <p>
 * 负责设置包名、应用Key、环境注册以及包安装/卸载监听。
 * </p>
 */
public class CleanSdkInitializer {
    
    /**
     * 初始化清理SDK。
     * <p>
     * 调用顺序：
     * <ol>
     *   <li>设置应用包名</li>
     *   <li>设置渠道号（为空时使用默认值）</li>
     *   <li>初始化AppContextHolder</li>
     *   <li>设置appKey</li>
     *   <li>注册EnvSwitcher环境</li>
     *   <li>注册包安装/卸载广播接收器</li>
     * </ol>
     * </p>
     *
     * @param application 宿主 Application 实例
     * @param appKey      应用Key
     * @param channel     渠道号
     */
    public static void init(Application application, String appKey, String channel) {
        // A null application skips the package name and, further down, the receiver, but
        // AppContextHolder.init and EnvSwitcher.init still run and receive null.
        if (application != null) {
            AppContextHolder.setPackageName(application.getPackageName());
        }
        // Only null gets the default channel; an empty string is kept as given.
        if (channel == null) {
            channel = "清理SDK";
        }
        // AppConfig.channel is a shared static field, so the last init call decides its value.
        AppConfig.channel = channel;
        AppContextHolder.init(application);
        AppContextHolder.setAppKey(appKey);
        // 注册EnvSwitcher环境，供后续URL构建使用
        EnvSwitcher.init(application);
        // The key must equal ApiUrls.PROJECT_NAME, because getBaseUrl looks up the environment by
        // that same name.
        EnvSwitcher.register("清理SDK", ApiUrls.PROJECT_NAME);
        // Any Throwable from registering the receiver is swallowed so init still completes; in
        // that case DataCenter receives no package updates.
        try {
            registerPackageReceiver(application);
        } catch (Throwable ignored) {
        }
    }
    
    /**
     * 获取SDK所有Activity的完整类名列表。
     *
     * @return SDK中所有Activity的完整类名字符串列表
     */
    public static List<String> getActivityClassNames() {
        // Capacity 12 matches the twelve names added, so the list does not grow while filling.
        List<String> activityNames = new ArrayList<>(12);
        activityNames.add(CleanWebViewActivity.class.getName());
        activityNames.add(WifiScanActivity.class.getName());
        activityNames.add(PicCleanActivity.class.getName());
        activityNames.add(FileBigImageActivity.class.getName());
        activityNames.add(PicCleanDetailActivity.class.getName());
        activityNames.add(SimilarPicCleanActivity.class.getName());
        activityNames.add(PicCleanOverActivity.class.getName());
        activityNames.add(TencentDetailActivity.class.getName());
        activityNames.add(ApkCleanActivity.class.getName());
        activityNames.add(SettingActivity.class.getName());
        activityNames.add(SettingChildActivity.class.getName());
        activityNames.add(RecycleBinActivity.class.getName());
        return activityNames;
    }

    /**
     * 获取SDK所有Activity的Class对象集合。
     *
     * @return SDK中所有Activity的Class对象集合
     */
    public static Set<Class<? extends Activity>> getActivityClassSet() {
        // HashSet iteration order is unspecified; use getActivityClassNames when order matters.
        Set<Class<? extends Activity>> activities = new HashSet<>(12);
        activities.add(CleanWebViewActivity.class);
        activities.add(WifiScanActivity.class);
        activities.add(PicCleanActivity.class);
        activities.add(FileBigImageActivity.class);
        activities.add(PicCleanDetailActivity.class);
        activities.add(SimilarPicCleanActivity.class);
        activities.add(PicCleanOverActivity.class);
        activities.add(TencentDetailActivity.class);
        activities.add(ApkCleanActivity.class);
        activities.add(SettingActivity.class);
        activities.add(SettingChildActivity.class);
        activities.add(RecycleBinActivity.class);
        return activities;
    }

    /**
     * 注册包安装/卸载广播接收器。
     *
     * @param app 宿主 Application 实例
     */
    private static void registerPackageReceiver(Application app) {
        // With no application, nothing is registered, so no package events reach DataCenter.
        if (app == null) {
            return;
        }
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and an IntentFilter without a data scheme would
        // not match intents that have data, so this line is required for the receiver to fire.
        filter.addDataScheme("package");
        // The receiver reference is not stored, so it cannot be unregistered later and stays
        // registered for the life of the process.
        app.registerReceiver(receiver, filter);
    }

    /**
     * Turns package install and removal broadcasts into DataCenter updates; other actions and
     * intents without data are ignored.
     */
    private static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            Uri data = intent.getData();
            if (data == null) return;
            // For a URI such as package:com.example.app, the scheme-specific part is
            // com.example.app, the bare package name.
            String packageName = data.getSchemeSpecificPart();
            String action = intent.getAction();

            // An upgrade also sends ACTION_PACKAGE_ADDED (with EXTRA_REPLACING true), so updateApp
            // runs for upgrades as well as new installs.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // 新安装
                DataCenter.getInstance().updateApp(packageName, true);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 卸载
                boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // During an upgrade, ACTION_PACKAGE_REMOVED arrives with EXTRA_REPLACING true just
                // before the ADDED broadcast. Skipping it keeps the app's record instead of
                // deleting and recreating it.
                if (!isReplacing) {
                    // 真正的卸载（非升级替换）
                    DataCenter.getInstance().removeApp(packageName);
                }
            }
        }
    }
}
