package com.teltetec.pluginsdk.tool.statistics;

import android.util.Log;

/**
 * Reports the plugin framework's caught failures.
 */
public class StatisticsReporter {
    private static final String TAG = "PluginSdk";

    public static void reportException(Throwable throwable) {
        Log.e(TAG, "plugin sdk exception", throwable);
    }
}
