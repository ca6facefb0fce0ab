package com.galdetix.magician.loader.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galdetix.magician.api.MagicIntentInterceptor;

/**
 * What the app asks of the framework: its channel (the MAGICIAN_APP_ID meta-data), the patch this
 * process runs, and intent interceptors.
 */
public class MagicianCompat {
    public static final String META_MAGICIAN_APP_ID = "MAGICIAN_APP_ID";

    private static String loadedPatchVersion;
    private static String loadedPatchVersionName = "";
    private static int loadedPatchVersionCode;

    public static String getMagicianChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return "";
            }
            Object value = info.metaData.get(META_MAGICIAN_APP_ID);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The md5 of the patch this process runs, or null when it runs none.
     */
    public static String getLoadedPatchVersion() {
        return loadedPatchVersion;
    }

    public static String getHotPatchVersionName() {
        return loadedPatchVersionName;
    }

    public static int getHotPatchVersionCode() {
        return loadedPatchVersionCode;
    }

    public static void registerIntentInterceptor(MagicIntentInterceptor interceptor) {
        RuntimeEnv.getInstance().addInterceptor(interceptor);
    }
}
