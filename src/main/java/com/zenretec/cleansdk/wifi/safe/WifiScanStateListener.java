package com.zenretec.cleansdk.wifi.safe;

public interface WifiScanStateListener {
    void onSuccess(boolean isSecurity, String ssid, int arpDeviceCount, boolean isNewWifi);

    void onFail(String message);
}
