package com.zenretec.cleansdk.wifi.safe;

/**
 * The Wi-Fi scan screen as {@link WifiSecurityDetector} drives it.
 */
public interface WifiScanView {
    void updateView(WifiDetect result);

    void scanError();

    void scanComplete();
}
