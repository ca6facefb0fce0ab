/*
 * Declares the contract for requesting ads of each format. Every load method takes an
 * ICloudLoadParam that describes the request and a listener for that format, and the result comes
 * back through the listener's onLoaded or onError. The listener sub-interfaces only fix the type
 * of the loaded object: splash, reward video, full-screen video and interstitial express deliver
 * one ad, while native, native express, draw and interstitial deliver a list. The reward video and
 * full-screen video listeners also add onVideoCached.
 */
package com.zalbevan.protocol.core;

import java.util.List;

public interface ICloudLoadManager {

    String getBuyerId();

    void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener);

    void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener);

    void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener);

    void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener);

    void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener);

    void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener);

    void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener);

    void loadDraw(ICloudLoadParam param, CloudDrawLoadListener listener);

    /**
     * The three onError overloads take a code alone, a code and a message, or a code, message and
     * versionInfo, and all of them target the generic CloudLoadListener, so one error path serves
     * every ad format.
     */
    void onError(int errCode, CloudLoadListener loadListener);

    void onError(int errCode, String errMessage, CloudLoadListener loadListener);

    void onError(int errCode, String errMessage, String versionInfo, CloudLoadListener loadListener);

    int showOpenOrInstallAppDialog(DialogClickListener listener);

    interface CloudLoadListener <T> {
        void onLoaded(T ad);

        void onError(CloudError cloudError);
    }

    interface CloudSplashLoadListener extends CloudLoadListener<ICloudSplash> {
    }

    /**
     * Interstitial results are typed as a list of ICloudNative, the same element type the native
     * listener receives, not a dedicated interstitial type.
     */
    interface CloudInterstitialLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    interface CloudInterstitialExpressLoadListener extends CloudLoadListener<ICloudInterstitialExpress> {
    }

    interface CloudRewardVideoListener extends CloudLoadListener<ICloudRewardVideo> {
        void onVideoCached();
    }

    interface CloudFullScreenVideoLoadListener extends CloudLoadListener<ICloudFullScreenVideo> {
        void onVideoCached();
    }

    interface CloudNativeLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    interface CloudNativeExpressLoadListener extends CloudLoadListener<List<ICloudNativeExpress>> {
    }

    interface CloudDrawLoadListener extends CloudLoadListener<List<ICloudDraw>> {
    }

    List<String> getSdkLandingActivityNameList();
}
