package com.galdetix.host.library.util;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.galdetix.host.library.PluginManager;

/**
 * The host app's own version.
 */
public class AppInfo {

    private static PackageInfo packageInfo() {
        Application app = PluginManager.getApp();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }
}
