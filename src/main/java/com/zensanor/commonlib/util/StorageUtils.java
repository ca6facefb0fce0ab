/*
 * Reports the free and total bytes of the file system holding a path, using StatFs block count
 * times block size. The long-returning getters are used on API 18 and later, and the int ones
 * before that.
 */
package com.zensanor.commonlib.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

@TargetApi(18)
public class StorageUtils {

    public static long getAvailableSize(String storagePath) {
        File file = new File(storagePath);
        // Unlike getTotalSize, nothing here is caught, so a path StatFs rejects throws to the
        // caller.
        StatFs fs = new StatFs(file.getPath());
        long size;
        long count;

        if (Build.VERSION.SDK_INT < 18) {
            size = fs.getBlockSize();
            count = fs.getAvailableBlocks();
        } else {
            size = fs.getBlockSizeLong();
            count = fs.getAvailableBlocksLong();
        }
        // For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes.
        long availableSize = count * size;   // 单位byte
        return availableSize;
    }

    public static long getTotalSize(String storagePath) {
        long size = 0;
        long blockCount = 0;
        try {
            File file = new File(storagePath);
            StatFs fs = new StatFs(file.getPath());
            if (Build.VERSION.SDK_INT < 18) {
                size = fs.getBlockSize();
                blockCount = fs.getBlockCount();
            } else {
                size = fs.getBlockSizeLong();
                blockCount = fs.getBlockCountLong();
            }
        } catch (Exception e) {
            return 0;
        }
        return blockCount * size;   // 单位byte
    }

}
