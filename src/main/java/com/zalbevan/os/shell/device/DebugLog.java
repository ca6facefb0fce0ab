package com.zalbevan.os.shell.device;

import android.util.Log;

import com.zalbevan.common.util.LogUtil;

final class DebugLog {
    private static final String TAG = "OsShell";

    private DebugLog() {
    }

    static void log(String msg) {
        log(TAG, msg);
    }

    static void log(String tag, String msg) {
        if (LogUtil.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
