/*
 * Base download callback that requires only a completion hook for the finished entity.
 */
package com.seltarel.light2345.download;

import com.valnelix.downloads.DownloadEntity;

public abstract class DownloadCallback {
    /**
     * Completion of download notice
     */
    protected abstract void onComplete(DownloadEntity entity);
}
