package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.CloudError;

public interface FullScreenVideoLoadListener {
    void onError(CloudError error);
}
