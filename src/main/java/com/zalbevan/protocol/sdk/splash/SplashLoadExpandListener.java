package com.zalbevan.protocol.sdk.splash;

/**
 * A splash listener that also hears about double splash support and the custom skip button.
 */
public interface SplashLoadExpandListener extends SplashLoadListener {
    void onDoubleSplash(boolean hasSupport);

    void onCustomSkipButton(boolean isDoubleCustom);
}
