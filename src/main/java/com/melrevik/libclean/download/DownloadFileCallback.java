package com.melrevik.libclean.download;

/** Hears how one registered download goes. */
public interface DownloadFileCallback {

    void onDownloadStart();

    void onDownloading(long totalBytes, long startTime);

    void onDownloadFailure(int retryCount, String fileName);

    void onDownloadSuccess(String filePath);
}
