package com.zalbevan.common.util;

import android.util.Log;

/**
 * Ad log; silent until debug is switched on (CloudSdk.setLogEnabled).
 */
public final class LogUtil {
    private static final String TAG = "CloudAd";
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String... msgs) {
        if (debug && msgs != null) {
            StringBuilder sb = new StringBuilder();
            for (String msg : msgs) {
                sb.append(msg);
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
