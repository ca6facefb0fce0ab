package com.zalbevan.protocol.sdk.setting;

public interface ISettingBridge {
    ISplashPageSetting getSplashPageSetting();

    INativeExpressSetting getNativeExpressSetting();

    ISensitiveSetting getSensitiveSetting();

    ILandingPageSetting getLandingPageSetting();

    ILockScreenSetting getLockScreenSetting();

    ILockScreenSetting getChargeSetting();
}
