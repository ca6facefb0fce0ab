/*
 * Contract for deciding whether to show an interstitial ad when entering or leaving the app.
 */
package com.seltarel.light2345.main.screenad;

public interface IInsertScreenAdPresenter {
    void allowInsertScreenAd(boolean allowColdStartAd, boolean allowHotStartAd);
    void showInsertScreenAd(String feedAdScene, IInsertScreenAdStatistics statistics);
}
