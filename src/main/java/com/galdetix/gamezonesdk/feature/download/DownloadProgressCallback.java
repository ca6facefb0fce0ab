package com.galdetix.gamezonesdk.feature.download;

/**
 * 一个下载任务的进度回调
 */
public interface DownloadProgressCallback {
    void onStart();

    /**
     * @param progress 0~100
     */
    void onProgress(int progress);

    /**
     * @param path 下载完成的文件路径
     */
    void onSuccess(String path);

    void onFailure();
}
