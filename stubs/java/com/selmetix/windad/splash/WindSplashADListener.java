// Stand-in for the Sigmob SDK (here under com.selmetix.windad): splash events.
package com.selmetix.windad.splash;

import com.selmetix.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(WindAdError error);

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdClose();
}
