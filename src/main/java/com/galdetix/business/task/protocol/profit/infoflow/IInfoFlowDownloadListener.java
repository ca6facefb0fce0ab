package com.galdetix.business.task.protocol.profit.infoflow;

/**
 * Download progress of an information-flow ad's app.
 */
public interface IInfoFlowDownloadListener {

    void onIdle();

    void onDownloadActive(String pkgName, int progress);

    void onDownloadPaused(String pkgName, int progress);

    void onDownloadFailed(String pkgName, int progress);

    void onDownloadFinished(String pkgName);

    void onInstalled(String pkgName);
}
