package com.galdetix.business.task.protocol.profit.interstitial;

/**
 * Interstitial ad events as the task plugin hears them.
 */
public interface IInterstitialListener {

    void setDownloadAd(boolean isDownload);

    void onExposure();

    void onClicked();

    void onClose();

    void onFail(String message);
}
