/*
 * Builds absolute directory paths inside the app's own storage by pairing the application from
 * AppContextHolder.getApplication2() with a fixed subdirectory name and handing both to
 * StorageUtils, which creates the directory when it is missing. The images, download and game SDK
 * paths are chosen at call time: with storage permission they sit under the external app-specific
 * files dir, otherwise under the internal files dir. Every other path is fixed to one of the two
 * roots. A path can come back empty when StorageUtils cannot resolve the root, for example with a
 * null application.
 */
package com.seltarel.light2345.baseservice.utils;

import android.app.Application;

import java.io.File;

public class AppDirs {

    private static final String MMKV_DIR_NAME="mmkv";
    private static final String IM_CACHE_DIR_NAME="imCache";

    private static final String LOGGER_DIR_NAME = "logger";
    private static final String UPLOAD_DIR_NAME = "upload";
    private static final String IMAGES_DIR_NAME = "images";
    private static final String DOWNLOAD_DIR_NAME = "download";
    private static final String GAME_SDK_DIR_NAME = "gameSdk";
    /**
     * Used as given; nested segments are created together because StorageUtils calls mkdirs.
     */
    private static final String TEST_DIR_NAME = "zolijqwnqkjdal/test";
    private static final String INFORMATION_DIR_NAME = "information";

    /**
     * 获取图片目录
     */
    private static String getImagesDir() {
        Application application = AppContextHolder.getApplication2();
        // The permission is checked on every call, so the same method can return different roots
        // before and after the user grants access.
        if (PermissionUtils.hasStoragePermission()) {
            return StorageUtils.getExternalFilesDirPath(application, IMAGES_DIR_NAME);
        } else {
            return StorageUtils.getFilesDirPath(application, IMAGES_DIR_NAME);
        }
    }

    /**
     * The same subdirectory name also serves getExternalImCacheDir, so the two IM cache paths
     * differ only in their root.
     */
    public static String getInternalImCacheDir() {
        return StorageUtils.getFilesDirPath(AppContextHolder.getApplication2(), IM_CACHE_DIR_NAME);
    }

    public static String getTestDir() {
        return StorageUtils.getExternalFilesDirPath(AppContextHolder.getApplication2(), TEST_DIR_NAME);
    }

    public static String getExternalImCacheDir() {
        return StorageUtils.getExternalFilesDirPath(AppContextHolder.getApplication2(), IM_CACHE_DIR_NAME);
    }

    public static String getExternalLoggerDir() {
        return StorageUtils.getExternalFilesDirPath(AppContextHolder.getApplication2(), LOGGER_DIR_NAME);
    }

    public static String getUploadDir() {
        return StorageUtils.getFilesDirPath(AppContextHolder.getApplication2(), UPLOAD_DIR_NAME);
    }

    public static String getMmkvDir() {
        return StorageUtils.getFilesDirPath(AppContextHolder.getApplication2(), MMKV_DIR_NAME);
    }

    /**
     * 获取分享图片目录
     */
    public static String getShareImagesDir() {
        // The dot-prefixed folder sits under whichever images root was chosen, and the trailing
        // separator lets callers append a file name directly.
        return getImagesDir() + File.separator + ".shareImages" + File.separator;
    }

    /**
     * 返回文件下载目录
     */
    public static String getDownloadDir() {
        Application application = AppContextHolder.getApplication2();
        if (PermissionUtils.hasStoragePermission()) {
            return StorageUtils.getExternalFilesDirPath(application, DOWNLOAD_DIR_NAME);
        } else {
            return StorageUtils.getFilesDirPath(application, DOWNLOAD_DIR_NAME);
        }
    }

    public static String getInformationDir() {
        return StorageUtils.getFilesDirPath(AppContextHolder.getApplication2(), INFORMATION_DIR_NAME);
    }

    /**
     * 获取游戏SDK目录
     */
    public static String getGameSdkDir() {
        Application application = AppContextHolder.getApplication2();
        if (PermissionUtils.hasStoragePermission()) {
            return StorageUtils.getExternalFilesDirPath(application, GAME_SDK_DIR_NAME);
        } else {
            return StorageUtils.getFilesDirPath(application, GAME_SDK_DIR_NAME);
        }
    }
}
