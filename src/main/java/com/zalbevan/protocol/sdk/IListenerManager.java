package com.zalbevan.protocol.sdk;

import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

/**
 * Listeners that hear every load of their kind, besides the one passed to a load call.
 */
public interface IListenerManager {
    void registerRewardVideoLoadListener(RewardVideoLoadListener listener);

    void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener);

    void registerSplashLoadListener(SplashLoadListener listener);

    void unregisterSplashLoadListener(SplashLoadListener listener);
}
