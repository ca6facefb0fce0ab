package com.galdetix.host.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.host.library.PluginManager;

/**
 * Versions and times the plugin host keeps per plugin: the host version a plugin file was
 * optimised under, the stored patch version, and the last update check.
 */
public class DexVersionHelper {

    private static SharedPreferences prefs() {
        return PluginManager.getApp().getSharedPreferences("mob_plugin_host", Context.MODE_PRIVATE);
    }

    public static int getHostVersionCode(String pluginVersion) {
        return prefs().getInt("host_version_" + pluginVersion, 0);
    }

    public static void saveHostVersionCode(String pluginVersion) {
        prefs().edit().putInt("host_version_" + pluginVersion, AppInfo.getVersionCode()).apply();
    }

    public static long getLastCheckTime(String packageName) {
        return prefs().getLong("check_time_" + packageName, 0L);
    }

    public static void updateCheckTime(String packageName) {
        prefs().edit().putLong("check_time_" + packageName, System.currentTimeMillis()).apply();
    }

    public static int getPatchVersion(String packageName) {
        return prefs().getInt("patch_version_" + packageName, 0);
    }

    public static void setPatchVersion(String packageName, int versionCode) {
        prefs().edit().putInt("patch_version_" + packageName, versionCode).apply();
    }

    public static void setPatchVersion(String packageName, String versionName) {
        prefs().edit().putString("patch_version_name_" + packageName, versionName).apply();
    }
}
