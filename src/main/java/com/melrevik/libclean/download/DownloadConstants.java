/*
 * Holds shared constants for the download code: log switches, file name parts, the APK MIME type,
 * buffer sizes, the redirect limit and two storage paths built from
 * AppContextHolder.getStorageRoot(). The static block sets the flags and builds a User-Agent
 * string from Build fields once, when the class is first loaded. APK_DIR and FILES_DIR are also
 * computed at class load, so the storage root must be obtainable by the time any constant here is
 * first used.
 */
package com.melrevik.libclean.download;

import android.os.Build;
import android.text.TextUtils;

import com.melrevik.libclean.utils.AppContextHolder;

import java.io.File;

/**
 * 通用相关常量类
 */

public class DownloadConstants {

    public static final String DOWNLOADS_DIR_NAME = "downloads";

    public static final String DOCUMENTS_AUTHORITY = "com.android.providers.downloads.documents";

    public static final long MIN_PROGRESS_STEP = 50;
    public static final float PROGRESS_THRESHOLD = 0.01f;
    public static final String LOG_TAG = "DownloadManager";
    public static final boolean VERBOSE_LOG;
    public static final boolean DEBUG_BUILD;
    static final boolean DEBUG_ENABLED = false;
    private static final boolean TRACE_ENABLED = false;
    public static final String DOWNLOAD_FILE_PREFIX = "downloadfile";
    public static final String BIN_EXTENSION = ".bin";
    public static final String HTML_EXTENSION = ".html";
    public static final String TXT_EXTENSION = ".txt";
    public static final String APK_EXTENSION = "apk";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final boolean LOG_VERBOSE = false;
    /**
     * APK_EXTENSION has no dot, so it doubles as a folder name: the result is the storage root, a
     * separator, then "apk".
     */
    public static final String APK_DIR = AppContextHolder.getStorageRoot() + File.separator + APK_EXTENSION;
    public static final String FILES_DIR = AppContextHolder.getStorageRoot() + File.separator + "files";

    public static final String USER_AGENT;
    public static final int MAX_REDIRECTS = 5;

    /**
     * 20 × 1024 = 20,480 bytes.
     */
    public static final int BUFFER_SIZE_SMALL = 20 * 1024;
    public static final int BUFFER_SIZE = 4096;
    /**
     * 0x80000 is 524,288 bytes, that is 512 × 1024.
     */
    public static final long BYTES_512K = 0x80000;

    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String UNDERSCORE = "_";

    static {
        VERBOSE_LOG = false;
        DEBUG_BUILD = false;

        // Example: RELEASE "13", CODENAME "REL", MODEL "X1" and ID "AB12" give
        // "AndroidDownloadManager/13 (Linux; U; Android 13; X1 Build/AB12)". Each empty field
        // drops its own piece.
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("AndroidDownloadManager");

        final boolean validRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        if (validRelease) {
            userAgent.append("/").append(Build.VERSION.RELEASE);
        }
        userAgent.append(" (Linux; U; Android");
        if (validRelease) {
            userAgent.append(" ").append(Build.VERSION.RELEASE);
        }

        // Model and id
        final boolean validModel = "REL".equals(Build.VERSION.CODENAME)
                && !TextUtils.isEmpty(Build.MODEL);
        final boolean validId = !TextUtils.isEmpty(Build.ID);
        // The semicolon is written only when a model or an id will follow. If both are absent the
        // string ends as "Android 13)". The model is added only on release builds, where CODENAME
        // is "REL".
        if (validModel || validId) {
            userAgent.append(";");
            if (validModel) {
                userAgent.append(" ").append(Build.MODEL);
            }
            if (validId) {
                userAgent.append(" Build/").append(Build.ID);
            }
        }

        userAgent.append(")");

        USER_AGENT = userAgent.toString();
    }
}
