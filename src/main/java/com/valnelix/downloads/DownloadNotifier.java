package com.valnelix.downloads;

/**
 * Receives the state of one download on the main thread.
 */
public interface DownloadNotifier {

    void notifyProgress(long currentBytes, long totalBytes, long speed);

    void notifyStatus(int status, int reason);

    void notifyPathChange(String path);
}
