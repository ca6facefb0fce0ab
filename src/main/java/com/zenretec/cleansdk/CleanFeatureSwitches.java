/*
 * Stateless facade over SettingsPrefs that exposes eight feature switches as matching setter and
 * getter pairs. Each pair writes and reads the same stored setting, so the state lives only in
 * SettingsPrefs and every instance sees the same values. CleanItemProvider reads these switches to
 * decide which clean items to list.
 */
package com.zenretec.cleansdk;

import com.melrevik.libclean.utils.SettingsPrefs;

/**
 * 清理功能开关，读写 SettingsPrefs 中保存的配置。
 */
public class CleanFeatureSwitches {

    /**
     * The stored setting often has a different name from the switch. Cache clean is kept in the
     * wifi-safe-scan setting, ad in the setting behind setHomeWechatCleanEnabled, power in
     * super-power, boost in speed-up and safe scan in finish-page-guide-download. Each getter
     * below reads the same setting its setter writes.
     */
    public void setCacheCleanEnabled(boolean enabled) {SettingsPrefs.setWifiSafeScanEnabled(enabled);}
    public void setAdEnabled(boolean enabled) {SettingsPrefs.setHomeWechatCleanEnabled(enabled);}
    public void setPicCleanEnabled(boolean enabled) {SettingsPrefs.setPicCleanEnabled(enabled);}
    public void setPowerCleanEnabled(boolean enabled) {SettingsPrefs.setSuperPowerEnabled(enabled);}
    public void setBoostEnabled(boolean enabled) {SettingsPrefs.setSpeedUpEnabled(enabled);}
    public void setVirusCleanEnabled(boolean enabled) {SettingsPrefs.setVirusScanEnabled(enabled);}
    public void setApkCleanEnabled(boolean enabled) {SettingsPrefs.setApkCleanEnabled(enabled);}
    public void setSafeScanEnabled(boolean enabled) {
        SettingsPrefs.setFinishPageGuideDownloadEnabled(enabled);
    }

    public boolean isCacheCleanEnabled() {return SettingsPrefs.isWifiSafeScanEnabled();}
    public boolean isAdEnabled() {return SettingsPrefs.isHomeWechatCleanEnabled();}
    public boolean isPicCleanEnabled() {return SettingsPrefs.isPicCleanEnabled();}
    public boolean isPowerCleanEnabled() {return SettingsPrefs.isSuperPowerEnabled();}
    public boolean isBoostEnabled() {return SettingsPrefs.isSpeedUpEnabled();}
    public boolean isVirusCleanEnabled() {return SettingsPrefs.isVirusScanEnabled();}
    public boolean isApkCleanEnabled() {return SettingsPrefs.isApkCleanEnabled();}
    public boolean isSafeScanEnabled() {return SettingsPrefs.isFinishPageGuideDownloadEnabled();}
}
