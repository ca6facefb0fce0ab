package com.galdetix.libwebviewparam.utils;

import android.content.Context;

/**
 * The version of the code the app runs now: no hot patch is loaded through this library, so it is
 * the installed version.
 */
public class AppContext {
    private static volatile AppContext instance;

    private final Context context;

    private AppContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppContext getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext(context);
                }
            }
        }
        return instance;
    }

    public String getHotVersionName() {
        return AppUtils.getVersionName(context);
    }

    public long getHotVersionCode() {
        return AppUtils.getVersionCode(context);
    }
}
