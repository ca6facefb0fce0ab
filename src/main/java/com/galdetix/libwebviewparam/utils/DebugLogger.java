package com.galdetix.libwebviewparam.utils;

import android.util.Log;

import com.galdetix.libwebviewparam.BuildInfo;

/** Logs the bridge's calls and answers in a debug build. */
public class DebugLogger {
    private static final String TAG = "JsCommonBridge";

    public static void log(String msg) {
        if (BuildInfo.debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logResult(String result) {
        log("应答" + result);
    }
}
