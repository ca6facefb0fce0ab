/*
 * Declares the callbacks a host gets about an ad: clicks, skips, failures, timer ends, or no ad to
 * show.
 */
package com.seltarel.light2345.ad.interfaces;

import com.seltarel.light2345.ad.bean.AdConfig;

public interface IAdShowCallback {
    void onPlanetAdClick(AdConfig.AdEntity adEntity);
    void onSdkAdClick();
    void onSkipClick();
    void onAdFail(String msg);
    void onPlanetAdTimeFinish();
    void onSdkAdTimeFinish();
    void onNoAdShow();
}
