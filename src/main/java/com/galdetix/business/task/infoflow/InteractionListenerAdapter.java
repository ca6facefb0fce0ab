/*
 * Forwards ad click callbacks from ICloudNative to the onAdClicked method of an
 * IInfoFlowClickListener and ignores show callbacks; when the listener is null, clicks do nothing.
 */
package com.galdetix.business.task.infoflow;

import android.view.View;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.ICloudNative;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowClickListener;

public class InteractionListenerAdapter implements ICloudNative.CloudNativeInteractionListener {
    /**
     * May be null; onClick checks it before forwarding.
     */
    private IInfoFlowClickListener listener;

    public InteractionListenerAdapter(IInfoFlowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@Nullable View view) {
        if (listener != null) {
            listener.onAdClicked(view);
        }
    }

    @Override
    public void onShow(@Nullable View view) {
    }
}
