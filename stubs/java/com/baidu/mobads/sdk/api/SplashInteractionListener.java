// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): splash events.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String error);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();
}
