/*
 * Keeps the app's feature switches, last-run times, scan path lists and saved network ids in
 * preferences. Nearly every accessor goes through SharedPrefsUtils.putSyncDefault and
 * getDefaultValue under one of the private keys. Only hasReportEventFlag reads directly from
 * getPrefs, the preferences file named after the package. When a key was never written, switch
 * getters give true, times give 0 and strings give an empty string.
 */
package com.melrevik.libclean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Silences the lint check on editors obtained without a commit or apply.
 */
@SuppressLint("CommitPrefEdits")
public class SettingsPrefs {

    private static final String virusScanEnableKey = "switch_virus_scan_enable";
    private static final String homeWechatCleanEnableKey = "switch_home_wechat_clean_enable";
    private static final String cleanFinishTimeKey = "key_clean_finish_time";
    private static final String wechatCleanTimeKey = "key_wechat_clean_time";

    /**
     * Holds the ids as one string, written by saveWifiIds and read back by getSavedWifiIds.
     */
    private static final String saveWifiIdsKey = "key_save_wifi_ids";
    /**
     * Public so other code can use the same key. hasReportEventFlag treats any stored int above 0
     * as set.
     */
    public static final String flagReportEvent = "flag_report_event";
    private static final String superPowerSwitchKey = "switch_super_power_enable";
    private static final String localUninstallCleanSwitchKey = "key_local_uninstall_clean_switch";
    private static final String wxPicScanPathsKey = "key_wx_pic_scan_paths";
    private static final String screenShotsScanPathsKey = "key_screen_shots_scan_paths";
    private static final String finishPageGuideDownloadKey = "switch_finish_page_guide_download";
    private static final String localInstalledApkCleanSwitchKey = "local_installed_apk_clean_switch";
    private static final String speedUpEnableKey = "switch_speed_up_enable";
    private static final String apkCleanEnableKey = "switch_apk_clean_enable";
    private static final String wifiSafeScanEnableKey = "switch_wifi_safe_scan_enable";
    private static final String picCleanEnableKey = "switch_pic_clean_enable";

    private static final String autoCleanLocalSwitchKey = "key_auto_clean_local_switch";
    private static final String chargingProtectionLocalSwitchKey = "key_charging_protection_local_switch";
    private static final String wifiScanLocalSwitchKey = "key_wifi_scan_local_switch";

    /**
     * 保存已保存的WIFI列表
     */
    public static void saveWifiIds(String ids) {
        // An empty or null list is dropped, so it never overwrites ids already stored.
        if (!TextUtils.isEmpty(ids)) {
            SharedPrefsUtils.putSyncDefault(saveWifiIdsKey, ids);
        }
    }

    /**
     * 是否设置了上报事件标志
     */
    public static boolean hasReportEventFlag() {
        // Passing null makes getPrefs use the application context. With no stored value, the
        // default 0 yields false.
        return getPrefs(null).getInt(flagReportEvent, 0) > 0;
    }

    /**
     * 获取微信清理时间
     */
    public static long getWechatCleanTime() {
        // A result of 0 means no time has been recorded under this key.
        return SharedPrefsUtils.getDefaultValue(wechatCleanTimeKey, 0L);
    }

    /**
     * Returns the SharedPreferences named after the package.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            // Null falls back to AppContextHolder; if that is null too, the next line throws
            // NullPointerException.
            context = AppContextHolder.getContext();
        }
        // MODE_PRIVATE keeps the file to this app, and the file name is the package name.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setLocalUninstallCleanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(localUninstallCleanSwitchKey, isEnabled);
    }

    public static boolean isLocalUninstallCleanEnabled() {
        // Defaults to true, so the feature counts as on until setLocalUninstallCleanEnabled(false)
        // is stored.
        return SharedPrefsUtils.getDefaultValue(localUninstallCleanSwitchKey, true);
    }

    public static boolean isHomeWechatCleanEnabled() {
        return SharedPrefsUtils.getDefaultValue(homeWechatCleanEnableKey, true);
    }

    public static void setLocalInstalledApkCleanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(localInstalledApkCleanSwitchKey, isEnabled);
    }

    public static boolean isLocalInstalledApkCleanEnabled() {
        return SharedPrefsUtils.getDefaultValue(localInstalledApkCleanSwitchKey, true);
    }

    public static void setSuperPowerEnabled(boolean enabled) {
        // Each setter pairs with the getter of the same key. Writing true and never writing give
        // the same reading.
        SharedPrefsUtils.putSyncDefault(superPowerSwitchKey, enabled);
    }

    public static boolean isSuperPowerEnabled() {
        return SharedPrefsUtils.getDefaultValue(superPowerSwitchKey, true);
    }

    public static void setHomeWechatCleanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(homeWechatCleanEnableKey, isEnabled);
    }

    public static void setVirusScanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(virusScanEnableKey, isEnabled);
    }

    public static boolean isVirusScanEnabled() {
        return SharedPrefsUtils.getDefaultValue(virusScanEnableKey, true);
    }


    /**
     * 微信图片扫描路径
     */
    public static String getWxPicScanPaths() {
        // Passing the default as Object makes the call return Object, hence the String cast. An
        // unset key yields an empty string.
        return (String) SharedPrefsUtils.getDefaultValue(wxPicScanPathsKey, (Object) "");
    }

    /**
     * 截屏图片扫描路径
     */
    public static String getScreenShotsScanPaths() {
        return (String) SharedPrefsUtils.getDefaultValue(screenShotsScanPathsKey, (Object) "");
    }

    /**
     * 获取保存的WIFI列表
     */
    public static String getSavedWifiIds() {
        // Reads the string that saveWifiIds wrote. An empty result means nothing was saved, or
        // only empty lists were offered.
        return (String) SharedPrefsUtils.getDefaultValue(saveWifiIdsKey, (Object) "");
    }

    /**
     * 获取清理结束时间
     */
    public static long getCleanFinishTime() {
        // Uses the same 0 default as the other time getter, so callers can test for 0 before
        // treating the value as a time.
        return SharedPrefsUtils.getDefaultValue(cleanFinishTimeKey, 0l);
    }

    public static void setFinishPageGuideDownloadEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(finishPageGuideDownloadKey, isEnabled);
    }

    public static boolean isFinishPageGuideDownloadEnabled() {
        // Like every switch getter here, true while the key is unset.
        return SharedPrefsUtils.getDefaultValue(finishPageGuideDownloadKey, true);
    }

    public static void setPicCleanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(picCleanEnableKey, isEnabled);
    }

    public static boolean isPicCleanEnabled() {
        return SharedPrefsUtils.getDefaultValue(picCleanEnableKey, true);
    }

    public static void setSpeedUpEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(speedUpEnableKey, isEnabled);
    }

    public static boolean isSpeedUpEnabled() {
        return SharedPrefsUtils.getDefaultValue(speedUpEnableKey, true);
    }

    public static void setApkCleanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(apkCleanEnableKey, isEnabled);
    }

    public static boolean isApkCleanEnabled() {
        return SharedPrefsUtils.getDefaultValue(apkCleanEnableKey, true);
    }

    public static void setWifiSafeScanEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(wifiSafeScanEnableKey, isEnabled);
    }

    public static boolean isWifiSafeScanEnabled() {
        return SharedPrefsUtils.getDefaultValue(wifiSafeScanEnableKey, true);
    }

    public static void setAutoCleanLocalEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(autoCleanLocalSwitchKey, isEnabled);
    }

    public static boolean isAutoCleanLocalEnabled() {
        // The three local switches use their own keys. wifiScanLocalSwitchKey and
        // wifiSafeScanEnableKey are therefore stored and toggled independently.
        return SharedPrefsUtils.getDefaultValue(autoCleanLocalSwitchKey, true);
    }


    public static void setChargingProtectionLocalEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(chargingProtectionLocalSwitchKey, isEnabled);
    }

    public static boolean isChargingProtectionLocalEnabled() {
        return SharedPrefsUtils.getDefaultValue(chargingProtectionLocalSwitchKey, true);
    }

    public static void setWifiScanLocalEnabled(boolean isEnabled) {
        SharedPrefsUtils.putSyncDefault(wifiScanLocalSwitchKey, isEnabled);
    }

    public static boolean isWifiScanLocalEnabled() {
        return SharedPrefsUtils.getDefaultValue(wifiScanLocalSwitchKey, true);
    }
}
