package com.zalbevan.sigmob.core;

import com.selmetix.windad.WindAdError;
import com.selmetix.windad.splash.WindSplashAD;
import com.selmetix.windad.splash.WindSplashADListener;
import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.sigmob.SigMobLoadManager;

/**
 * A Sigmob splash: loaded first, then shown into the request's container.
 */
public class SplashLoader extends BaseSplash {

    private WindSplashAD splashAD;

    public SplashLoader(ICloudLoadParam param) {
        super(param);
    }

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        load(listener);
    }

    @Override
    public void show() {
        if (splashAD != null) {
            splashAD.showAd(mContainer);
        } else {
            onShowError("WindSplashAD is null");
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10024;
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new BaseSplashRequest() {
            @Override
            public void realRequest(ICloudLoadParam param) {
                splashAD = new WindSplashAD(param.getContext(), getSlotId(), new WindSplashADListener() {
                    @Override
                    public void onSplashAdLoadSuccess() {
                        onLoaded(SplashLoader.this);
                    }

                    @Override
                    public void onSplashAdLoadFail(WindAdError error) {
                        onError(CloudError.obtain(SigMobLoadManager.getCloudErrorCode(error.getErrorCode()), error.getMessage()));
                    }

                    @Override
                    public void onSplashAdShow() {
                        onPresent();
                        onShowSuccess();
                        onShow(mContainer);
                    }

                    @Override
                    public void onSplashAdClick() {
                        onClick(mContainer);
                    }

                    @Override
                    public void onSplashAdClose() {
                        onDismiss();
                    }
                });
                splashAD.loadAd();
            }
        };
    }
}
