/*
 * Adapts the SDK's NativePageLoadListener events to the app's INativeListener, whose callbacks
 * take extra arguments that the SDK events do not carry. The adapter fills those arguments with
 * empty strings or null. Each callback is skipped when the wrapped listener is null.
 */
package com.galdetix.business.task.profit.nativead;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.galdetix.business.task.protocol.profit.primeval.INativeListener;

/**
 * <pre>
 *     desc : 转接口; Business-Shell内的广告监听 适配 common-protocol
 * </pre>
 * @see NativePageLoadListener
 */
public class NativeLoadAdapter implements NativePageLoadListener {

    private INativeListener listener;

    public NativeLoadAdapter(INativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onClicked("", null);
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClosed("", "");
        }
    }

    @Override
    public void onError(CloudError cloudError) {
        if (listener != null) {
            // A null error becomes an empty message, unlike the interstitial adapter's fixed text.
            listener.onFailed("", (cloudError == null) ? "" : cloudError.getMessage());
        }
    }

    @Override
    public void onLandPageClose() {
        if (listener != null) {
            // Closing the landing page and closing the ad both reach onClosed; only the second
            // argument, "onAdClosed" here versus empty in onClose, tells them apart.
            listener.onClosed("", "onAdClosed");
        }
    }

    @Override
    public void onLoaded(boolean isDownload) {
        if (listener != null) {
            // The download flag is set before onLoaded is called, so it is already current when
            // onLoaded runs.
            listener.setDownloadAd(isDownload);
            listener.onLoaded("", null);
        }
    }

    @Override
    public void onShow() {
        if (listener != null) {
            listener.onImpression("", null);
        }
    }

}
