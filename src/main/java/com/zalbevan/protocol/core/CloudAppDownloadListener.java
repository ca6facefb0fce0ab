package com.zalbevan.protocol.core;

public interface CloudAppDownloadListener {
    void onDownloadActive(String pkgName, int progress);

    void onDownloadFailed(String pkgName, int progress);

    void onDownloadFinished(String pkgName);

    void onDownloadPaused(String pkgName, int progress);

    void onIdle();

    void onInstalled(String pkgName);
}
