package com.galdetix.business.task.protocol.profit.primeval;

/**
 * Native page ad events as the task plugin hears them: each carries the ad id and its data,
 * where the ad shell gives them.
 */
public interface INativeListener {

    void setDownloadAd(boolean isDownload);

    void onLoaded(String adId, Object data);

    void onImpression(String adId, Object data);

    void onClicked(String adId, Object data);

    void onClosed(String adId, String reason);

    void onFailed(String adId, String message);
}
