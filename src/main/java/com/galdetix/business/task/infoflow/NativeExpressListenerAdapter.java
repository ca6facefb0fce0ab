/*
 * Translates the cloud SDK's express-ad callbacks into ITemplateLoadListener calls. Clicks and
 * closes pass straight through, a load error becomes onFailed with a message, and a loaded view is
 * reported through onShow with false.
 */
package com.galdetix.business.task.infoflow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.galdetix.business.task.protocol.profit.infoflow.ITemplateLoadListener;

public class NativeExpressListenerAdapter implements NativeExpressListener {

    private ITemplateLoadListener listener;

    public NativeExpressListenerAdapter(ITemplateLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(boolean isClose) {
        if (listener != null) {
            listener.onClick(isClose);
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onError(CloudError adError) {
        if (listener != null) {
            // A null error still reaches onFailed, with a fixed fallback message in place of the
            // error's text.
            listener.onFailed(adError == null ? "native express request failed" : adError.getMessage());
        }
    }

    @Override
    public void onLoaded(View nativeExpressView) {
        if (listener != null) {
            // The listener is told of a show when the view loads; the SDK's own onShow below
            // forwards nothing.
            listener.onShow(nativeExpressView, false);
        }
    }

    @Override
    public void onShow() {
        
    }
}
