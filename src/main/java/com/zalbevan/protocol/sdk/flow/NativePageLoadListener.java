package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.CloudError;

public interface NativePageLoadListener {
    void onLoaded(boolean isDownload);

    void onShow();

    void onClick();

    void onClose();

    void onLandPageClose();

    void onError(CloudError error);
}
