/*
 * Resolves app-specific directory paths and queries filesystem capacity. The two path methods
 * return "" for a null context and create the directory with mkdirs when it is missing. The two
 * capacity methods multiply StatFs block size by a block count, choosing the int getters below API
 * 18 and the long getters from 18 on.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储工具类
 */
public class StorageUtils {

    public static String getExternalFilesDirPath(Context context, String subDir) {
        if (context == null) {
            return "";
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and that case gives
        // "".
        File dir = context.getExternalFilesDir(subDir);
        if (dir == null) {
            return "";
        }
        if (!dir.exists()) {
            // The mkdirs result is ignored, so the path is returned even if creation failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getFilesDirPath(Context context, String subDir) {
        if (context == null) {
            return "";
        }
        String dirPath = context.getFilesDir().getAbsolutePath();
        // A null or empty subDir returns the files dir itself, with no directory creation.
        if (!TextUtils.isEmpty(subDir)) { // 子目录不为空
            dirPath += File.separator + subDir;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dirPath;
    }

    /**
     * 获取指定路径所在空间的剩余可用容量字节数
     */
    public static long getAvailableBytes(String path) {
        File file = new File(path);
        // Unlike getTotalBytes, a failure in the StatFs constructor propagates to the caller.
        StatFs stat = new StatFs(file.getPath());

        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }

        // Both factors are long, so with 4096-byte blocks and 1,000,000 free blocks the product is
        // 4,096,000,000, more than an int could hold.
        return blockSize * availableBlocks;
    }

    /**
     * 获取存储总容量
     */
    public static long getTotalBytes(String path) {
        try {
            File file = new File(path);
            StatFs stat = new StatFs(file.getPath());
            long blockSize = 0;
            long totalBlocks = 0;
            if (android.os.Build.VERSION.SDK_INT < 18) {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            } else {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            }
            return blockSize * totalBlocks;
        } catch (Exception e) {
            // Any failure, such as a path StatFs cannot read, gives 0.
            return 0;
        }
    }
}
