package com.zalbevan.protocol.sdk.listener;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

public interface ILoadListenerBridge {
    InterstitialLoadListener getInterstitialLoadListener();

    FullScreenVideoLoadListener getFullScreenVideoLoadListener();

    NativePageLoadListener getNativePageLoadListener();
}
