/*
 * Reports five capability flags by reading stored settings from SettingsPrefs rather than querying
 * the system. Each result reflects whatever was last saved under the corresponding setting, whose
 * name differs from the method's name.
 */
package com.zenretec.cleansdk;

import com.melrevik.libclean.utils.SettingsPrefs;

public class PermissionChecks {


    public static boolean canUseUsageStats() {
        return SettingsPrefs.isLocalInstalledApkCleanEnabled();
    }

    public static boolean canDrawOverlays() {
        return SettingsPrefs.isLocalUninstallCleanEnabled();
    }

    public static boolean canWriteSettings() {
        return SettingsPrefs.isWifiScanLocalEnabled();
    }

    public static boolean canInstallPackages() {
        return SettingsPrefs.isAutoCleanLocalEnabled();
    }

    public static boolean canReadStorage() {
        return SettingsPrefs.isChargingProtectionLocalEnabled();
    }
}
