package com.melrevik.libclean.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.AppConfig;

import java.io.File;

/**
 * Holds the host application's context and identity for the cleaner library.
 */
public class AppContextHolder {

    private static Context context;
    private static String appKey;
    private static String packageName;

    public static void init(Application application) {
        if (application != null) {
            context = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName) && context != null) {
            return context.getPackageName();
        }
        return packageName;
    }

    public static String getChannel() {
        return AppConfig.channel;
    }

    /** The library's own folder on external storage: {@code <SD>/<channel>}. */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getChannel();
    }

    public static boolean isAppInstalled(String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String pkg) {
        return isAppInstalled(pkg);
    }
}
