/*
 * Process-wide registry that maps download keys to integer source types and turns those types into
 * report labels. It keeps two independent maps. sourceTypes is keyed by package name and is read
 * for install reports. pendingSourceTypes is keyed by download URL and is written before a
 * download starts, so the start, success and failure reports can label it. A missing key reads as
 * type 0, which maps to an empty label.
 */
package com.seltarel.light2345.download;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 记录并提供下载任务的来源信息
 */
public class DownloadSourceTracker {
    private static volatile DownloadSourceTracker instance;

    /**
     * 记录下载任务的来源信息，包括内嵌浏览器、外嵌协议网页、其它类型网页。
     */
    private HashMap<String, Integer> sourceTypes = new HashMap<>();

    /**
     * 记录可能执行的下载任务的来源信息
     */
    private HashMap<String, Integer> pendingSourceTypes = new HashMap<>();

    private DownloadSourceTracker() {
    }

    /**
     * Every call locks on the class, not only the first, so the instance is created once across
     * threads.
     */
    public static DownloadSourceTracker getInstance() {
        synchronized (DownloadSourceTracker.class) {
            if (instance == null) {
                instance = new DownloadSourceTracker();
            }
        }
        return instance;
    }

    public String getSourceName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        int type = getSourceType(packageName);
        // Install labels: 3, 2 and 1 map to names; 0 from a missing key, or any other value, gives
        // an empty string.
        switch (type) {
            case 3:
                return "browser";
            case 2:
                return "coat";
            case 1:
                return "otherweb";
            default:
                return "";
        }
    }

    public int getSourceType(String key) {
        if (sourceTypes != null && !sourceTypes.isEmpty() && sourceTypes.containsKey(key)) {
            return sourceTypes.get(key);
        }
        return 0;
    }

    /**
     * A later call for the same URL overwrites the type stored earlier.
     */
    public void putPendingSource(int type, String url) {
        if (pendingSourceTypes != null) {
            pendingSourceTypes.put(url, type);
        }
    }

    public String getPendingSourceName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int type = getPendingSourceType(url);
        // Pending labels differ from install labels at 3, which means h5res here, and 4 exists
        // only in this mapping.
        switch (type) {
            case 4:
                return "lottie";
            case 2:
                return "coat";
            case 1:
                return "otherweb";
            case 3:
                return "h5res";
            default:
                return "";
        }
    }

    public void clear() {
        if (sourceTypes != null) {
            sourceTypes.clear();
        }
        if (pendingSourceTypes != null) {
            pendingSourceTypes.clear();
        }
    }

    public void putSourceType(int type, String packageName) {
        if (sourceTypes != null) {
            sourceTypes.put(packageName, type);
        }
    }

    public int getPendingSourceType(String url) {
        if (pendingSourceTypes != null && !pendingSourceTypes.isEmpty()
                && pendingSourceTypes.containsKey(url)) {
            return pendingSourceTypes.get(url);
        }
        return 0;
    }
}
