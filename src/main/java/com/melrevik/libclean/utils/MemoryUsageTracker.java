package com.melrevik.libclean.utils;

import android.app.ActivityManager;
import android.content.Context;

/** The device's memory use, read from ActivityManager and kept until the next refresh. */
public class MemoryUsageTracker {

    private static final MemoryUsageTracker INSTANCE = new MemoryUsageTracker();

    private int usedPercent = -1;

    public static MemoryUsageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized int getUsedPercent(Context context) {
        if (usedPercent < 0) {
            usedPercent = read(context);
        }
        return usedPercent;
    }

    /** Drops the kept value, so the next read sees the memory freed by a clean. */
    public synchronized void refresh() {
        usedPercent = -1;
    }

    private static int read(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
