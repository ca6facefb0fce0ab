/*
 * Serves the plugin's setting requests from static fields that shell code fills through the static
 * setters. Every ShellSettingBridge instance, including the new one ShellHostBridge builds on each
 * call, returns the same current settings. Each getter returns null until its setter has run. The
 * charge setting is the only one built here rather than passed in: it reuses the lock-screen
 * setting type with a numeric type flag.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;
import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;
import com.zalbevan.shell.sdk.setting.LandingPageSettingImpl;
import com.zalbevan.shell.sdk.setting.LockScreenSettingImpl;
import com.zalbevan.shell.sdk.setting.NativeExpressSettingImpl;
import com.zalbevan.shell.sdk.setting.SensitiveSettingImpl;
import com.zalbevan.shell.sdk.setting.SplashPageSettingImpl;

public class ShellSettingBridge implements ISettingBridge {


    @Override
    public ISplashPageSetting getSplashPageSetting() {
        return splashPageSetting;
    }

    @Override
    public INativeExpressSetting getNativeExpressSetting() {
        return nativeExpressSetting;
    }

    @Override
    public ISensitiveSetting getSensitiveSetting() {
        return sensitiveSetting;
    }

    @Override
    public ILandingPageSetting getLandingPageSetting() {
        return landingPageSetting;
    }

    @Override
    public ILockScreenSetting getLockScreenSetting() {
        return lockScreenSetting;
    }

    /**
     * Returns the lock-screen setting type, not a separate charge type; the two differ only in the
     * type value chosen in setChargeSetting.
     */
    @Override
    public ILockScreenSetting getChargeSetting() {
        return chargeSetting;
    }

    /**
     * These are plain statics with no locking, so a setter replaces the value for every instance
     * at once.
     */
    private static SplashPageSettingImpl splashPageSetting;
    private static NativeExpressSettingImpl nativeExpressSetting;
    private static SensitiveSettingImpl sensitiveSetting;
    private static LandingPageSettingImpl landingPageSetting;
    private static LockScreenSettingImpl lockScreenSetting;
    private static LockScreenSettingImpl chargeSetting;

    public static void setSplashPageSetting(SplashPageSettingImpl splashPageSetting) {
        ShellSettingBridge.splashPageSetting = splashPageSetting;
    }

    public static void setNativeExpressSetting(NativeExpressSettingImpl nativeExpressSetting) {
        ShellSettingBridge.nativeExpressSetting = nativeExpressSetting;
    }

    public static void setSensitiveSetting(SensitiveSettingImpl sensitiveSetting) {
        ShellSettingBridge.sensitiveSetting = sensitiveSetting;
    }

    public static void setLandingPageSetting(LandingPageSettingImpl landingPageSetting) {
        ShellSettingBridge.landingPageSetting = landingPageSetting;
    }

    public static void setLockScreenSetting(LockScreenSettingImpl lockScreenSetting) {
        ShellSettingBridge.lockScreenSetting = lockScreenSetting;
    }

    /**
     * Builds a new setting on each call: true gives type 1 and false gives type 2, so even
     * setChargeSetting(false) leaves chargeSetting non-null.
     */
    public static void setChargeSetting(boolean isCharge) {
        chargeSetting = new LockScreenSettingImpl.SettingBuilder()
                .setType(isCharge ? 1 : 2)
                .build();
    }
}
