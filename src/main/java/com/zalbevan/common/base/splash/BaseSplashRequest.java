package com.zalbevan.common.base.splash;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * A splash request; the network's subclass makes the SDK call in realRequest and reports
 * through its BaseSplash.
 */
public abstract class BaseSplashRequest implements IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {

    @Override
    public void request(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        realRequest(param);
    }

    public abstract void realRequest(ICloudLoadParam param);
}
