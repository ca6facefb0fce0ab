package com.melrevik.libclean;

import android.content.Context;

import com.melrevik.libclean.common.StorageUtils;

/** Keeps the size and time of the last clean. */
public class CleanRecorder {

    public static void recordCleanSize(Context context, long size) {
        com.melrevik.libclean.utils.StorageUtils.saveClearSize(context, StorageUtils.formatSize(size));
        com.melrevik.libclean.utils.StorageUtils.markClearTime(context);
    }
}
