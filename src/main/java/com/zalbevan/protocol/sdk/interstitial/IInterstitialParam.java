package com.zalbevan.protocol.sdk.interstitial;

public interface IInterstitialParam {
    String getAdSenseId();
}
