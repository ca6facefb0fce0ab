/*
 * Maps each download task key to the progress callback that DownloadProgressListener reads, and
 * every access to the map in these files synchronizes on the map itself.
 */
package com.galdetix.gamezonesdk.feature.download;

import android.text.TextUtils;

import java.util.HashMap;

public class DownloadTaskRegistry implements DownloadTaskListener {
    public final HashMap<String, DownloadProgressCallback> listeners = new HashMap<>();

    /**
     * A null or empty key returns without touching the map.
     */
    public static void removeTask(DownloadTaskRegistry registry, String taskKey) {
        if (!TextUtils.isEmpty(taskKey)) {
            synchronized (registry.listeners) {
                registry.listeners.remove(taskKey);
            }
        }
    }
}
