package com.zalbevan.shell.sdk;

import com.zalbevan.shell.ShellSettingBridge;
import com.zalbevan.shell.sdk.setting.LockScreenSettingImpl;
import com.zalbevan.shell.sdk.setting.NativeExpressSettingImpl;
import com.zalbevan.shell.sdk.setting.SensitiveSettingImpl;

/**
 * The app's settings, kept in ShellSettingBridge, which the plugin reads through the host bridge.
 */
public class SdkSettings {

    public static void setInstallListener(SensitiveSettingImpl setting) {
        ShellSettingBridge.setSensitiveSetting(setting);
    }

    public static void setAdListener(LockScreenSettingImpl setting) {
        ShellSettingBridge.setLockScreenSetting(setting);
    }

    public static void setDownloadListener(NativeExpressSettingImpl setting) {
        ShellSettingBridge.setNativeExpressSetting(setting);
    }
}
