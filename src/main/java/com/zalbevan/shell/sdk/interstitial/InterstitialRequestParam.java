package com.zalbevan.shell.sdk.interstitial;

import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;

/**
 * 插屏广告请求参数
 */
public class InterstitialRequestParam implements IInterstitialParam {
    private final String adSenseId;

    private InterstitialRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adSenseId = adId;
            return this;
        }

        public InterstitialRequestParam build() {
            return new InterstitialRequestParam(this);
        }
    }
}
