package com.melrevik.libclean;

import android.content.Context;

/** Keeps the junk size the last scan found. */
public class ScanRecorder {

    private static final String KEY = "last_scan_junk_size";

    public static void record(Context context, long junkSize) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY, junkSize).apply();
    }
}
