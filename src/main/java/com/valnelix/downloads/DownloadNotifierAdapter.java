package com.valnelix.downloads;

/**
 * A notifier with empty callbacks; the manager also hands it each entity and its status changes.
 */
public class DownloadNotifierAdapter implements DownloadNotifier {

    @Override
    public void notifyProgress(long currentBytes, long totalBytes, long speed) {
    }

    @Override
    public void notifyStatus(int status, int reason) {
    }

    @Override
    public void notifyPathChange(String path) {
    }

    public void notifyStart() {
    }

    public void notifyEntity(DownloadEntity entity) {
    }

    public void onDownloadPending() {
    }

    public void onDownloadStarted() {
    }

    public void onDownloadFailed(String reason) {
    }

    public void onDownloadPaused(String reason) {
    }

    public void onDownloadSucceed(boolean alreadyDownloaded) {
    }

    public void onDownloadCancelled() {
    }
}
