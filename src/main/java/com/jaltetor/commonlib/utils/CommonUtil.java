package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application the upgrade library was initialised with.
 */
public class CommonUtil {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }
}
