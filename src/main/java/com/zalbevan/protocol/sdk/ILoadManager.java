package com.zalbevan.protocol.sdk;

import android.app.Activity;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

import java.util.List;

/**
 * The ad plugin's load entry, one method per ad format.
 */
public interface ILoadManager extends IListenerManager {
    String KEY = "key_load_manager";

    void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> callback);

    void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener callback);

    void loadNativePage(INativePageParam param, NativePageLoadListener callback);

    void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener callback);

    void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener callback);

    void loadSplash(ISplashRequestParam param, SplashLoadListener callback);

    void loadInterstitial(IInterstitialParam param, InterstitialLoadListener callback);

    void loadInteraction(IInteractionParam param, InteractionLoadListener callback);

    void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> callback);
}
