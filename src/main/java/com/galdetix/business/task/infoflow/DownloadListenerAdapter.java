/*
 * Forwards each download event from the cloud SDK's CloudAppDownloadListener to an
 * IInfoFlowDownloadListener, passing the same package name and progress values unchanged. If the
 * target listener is null, every callback does nothing.
 */
package com.galdetix.business.task.infoflow;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowDownloadListener;

public class DownloadListenerAdapter implements CloudAppDownloadListener {
    /**
     * May be null; each callback checks it, so the adapter can be set on an ad even when the
     * caller supplied no listener.
     */
    private IInfoFlowDownloadListener listener;

    public DownloadListenerAdapter(IInfoFlowDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadActive(String pkgName, int progress) {
        if (listener != null) {
            listener.onDownloadActive(pkgName, progress);
        }
    }

    @Override
    public void onDownloadFailed(String pkgName, int progress) {
        if (listener != null) {
            listener.onDownloadFailed(pkgName, progress);
        }
    }

    @Override
    public void onDownloadFinished(String pkgName) {
        if (listener != null) {
            listener.onDownloadFinished(pkgName);
        }
    }

    @Override
    public void onDownloadPaused(String pkgName, int progress) {
        if (listener != null) {
            listener.onDownloadPaused(pkgName, progress);
        }
    }

    @Override
    public void onIdle() {
        if (listener != null) {
            listener.onIdle();
        }
    }

    @Override
    public void onInstalled(String pkgName) {
        if (listener != null) {
            listener.onInstalled(pkgName);
        }
    }
}
