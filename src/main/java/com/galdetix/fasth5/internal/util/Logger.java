/*
 * Wraps Android Log under a shared tag with one switch: messages are logged only while enabled is
 * true, but an empty or null message is always reported as an error.
 */
package com.galdetix.fasth5.internal.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK 日志的简单封装
 *
 */
public class Logger {

    /**
     * 是否输出日志
     */
    public static boolean enabled = false;

    /**
     * SDK默认Log的TAG
     */
    private static final String TAG = "FastH5-";

    public static void requireMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, "msg is null or empty");
        }
    }

    public static void logInfo(String msg) {
        requireMessage(msg);
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        requireMessage(msg);
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        requireMessage(msg);
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * The first argument is appended to the tag, so "Cache" logs under "FastH5-Cache"; only msg is
     * checked for emptiness.
     */
    public static void logInfo(String message, String msg) {
        requireMessage(msg);
        if (enabled) {
            Log.i(TAG + message, msg);
        }
    }

    public static void logDebug(String message, String msg) {
        requireMessage(msg);
        if (enabled) {
            Log.d(TAG + message, msg);
        }
    }
}
