package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

public interface SplashLoadListener {
    void onLoad(ISplash splash);

    void onPresent();

    void onShow();

    void onTick(long untilFinished);

    void onClick();

    void onClose();

    void onError(CloudError error);
}
