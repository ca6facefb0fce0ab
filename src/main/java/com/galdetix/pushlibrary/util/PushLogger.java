/*
 * Writes messages to logcat under the tag PushSDK at info, verbose, warn, debug and error levels,
 * but only while PushManager2's isDebug reports true. The flag is read on every call, so changing
 * it takes effect at once, and nothing is logged while it is false.
 */
package com.galdetix.pushlibrary.util;

import android.util.Log;

import com.galdetix.pushlibrary.config.PushManager2;

public class PushLogger {
    private static final String TAG = "PushSDK";


    public static void logInfo(String msg) {
        if (PushManager2.getInstance().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void logVerbose(String msg) {
        if (PushManager2.getInstance().isDebug()) {
            Log.v(TAG, msg);
        }
    }

    public static void logWarn(String msg) {
        if (PushManager2.getInstance().isDebug()) {
            Log.w(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        if (PushManager2.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (PushManager2.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

}
