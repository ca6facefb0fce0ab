package com.galdetix.host.library.util;

import android.util.Log;

import com.galdetix.host.library.HostBuildConfig;

public class HostLog {
    private static final String TAG = "PluginHost";

    public static void debug(String msg) {
        if (HostBuildConfig.ENABLE_LOGGING) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
