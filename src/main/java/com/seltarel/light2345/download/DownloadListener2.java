/*
 * Adds optional start, pending, progress and failure hooks with empty defaults, so subclasses need
 * to implement only onComplete; DownloadUnifyManager calls these from its notifier as each
 * entity's status changes.
 */
package com.seltarel.light2345.download;

import com.valnelix.downloads.DownloadEntity;

public abstract class DownloadListener2 extends DownloadCallback {

    /**
     * Notification OnStart
     */
    public void onStart(DownloadEntity entity) {
    }

    /**
     * Notify that the download is pending.
     */
    public void onPending(DownloadEntity entity) {
    }

    /**
     * Notify the download progress.
     */
    public void onProgress(DownloadEntity entity) {
    }

    /**
     * Notify that the download has failed.
     */
    public void onFailed(DownloadEntity entity) {
    }
}
