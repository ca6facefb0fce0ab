package com.zalbevan.shell.sdk;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.AdLoadManagerProxy;
import com.zalbevan.shell.ShellLoadListenerBridge;

/**
 * Listeners that hear about ads the plugin loads on its own (deep links, web tasks).
 */
public class LoadListenerRegistry {

    public static void registerRewardVideoListener(RewardVideoLoadListener listener) {
        AdLoadManagerProxy.getInstance().registerRewardVideoLoadListener(listener);
    }

    public static void unregisterRewardVideoListener(RewardVideoLoadListener listener) {
        AdLoadManagerProxy.getInstance().unregisterRewardVideoLoadListener(listener);
    }

    public static void registerInterstitialListener(InterstitialLoadListener listener) {
        ShellLoadListenerBridge.setInterstitialLoadListener(listener);
    }

    public static void unregisterInterstitialListener(InterstitialLoadListener listener) {
        ShellLoadListenerBridge.unregisterInterstitialLoadListener(listener);
    }

    public static void registerNativePageListener(NativePageLoadListener listener) {
        ShellLoadListenerBridge.setNativePageLoadListener(listener);
    }

    public static void unregisterNativePageListener(NativePageLoadListener listener) {
        ShellLoadListenerBridge.unregisterNativePageLoadListener(listener);
    }
}
