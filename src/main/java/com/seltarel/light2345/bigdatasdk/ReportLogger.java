package com.seltarel.light2345.bigdatasdk;

import android.util.Log;

class ReportLogger {
    private static final String TAG = "ReportSDK";

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
