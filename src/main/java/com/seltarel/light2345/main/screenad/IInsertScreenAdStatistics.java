/*
 * Callbacks reporting that an interstitial ad was shown or clicked.
 */
package com.seltarel.light2345.main.screenad;

public interface IInsertScreenAdStatistics {

    void adShow();

    void adClick();
}
