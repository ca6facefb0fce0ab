/*
 * Forwards each interstitial event from the SDK's InterstitialLoadListener to the wrapped
 * IInterstitialListener, renaming callbacks where the two interfaces differ. Every callback does
 * nothing when the wrapped listener is null, so a null passed to the constructor silences the
 * adapter instead of throwing.
 */
package com.galdetix.business.task.profit.interstitial;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.galdetix.business.task.protocol.profit.interstitial.IInterstitialListener;

/**
 * <pre>
 *     desc : 转接口; Business-Shell内的广告监听 适配 common-protocol
 * </pre>
 * @see InterstitialLoadListener
 */
public class InterstitialLoadAdapter implements InterstitialLoadListener {

    private IInterstitialListener listener;

    public InterstitialLoadAdapter(IInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onError(CloudError cloudError) {
        if (listener != null) {
            // A null error still reports a failure, with the fixed text "onError" as its message.
            listener.onFail((cloudError == null) ? "onError" : cloudError.getMessage());
        }
    }

    @Override
    public void onLoaded(boolean isDownload) {
        if (listener != null) {
            // A load only reports whether the ad is a download ad; the wrapped listener gets no
            // separate loaded call.
            listener.setDownloadAd(isDownload);
        }
    }

    @Override
    public void onShow() {
        if (listener != null) {
            listener.onExposure();
        }
    }

}
