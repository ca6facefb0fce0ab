package com.jaltetor.commonlib.utils;

import android.util.Log;

public class LogUtils {
    public static boolean sDebug;

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
