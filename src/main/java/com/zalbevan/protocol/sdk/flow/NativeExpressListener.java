package com.zalbevan.protocol.sdk.flow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;

public interface NativeExpressListener {
    void onLoaded(View nativeExpressView);

    void onShow();

    void onClick(boolean isClose);

    void onClose();

    void onError(CloudError error);
}
