/*
 * Holds upgrade settings for a package: an on/off switch, the package name, tips text, a download
 * URL and an MD5 string.
 */
package com.seltarel.light2345.cloud.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class CoatPackageUpgradeInfo {
    public static final int UPDATE_SWITCH_ON = 1;
    /**
     * Only UPDATE_SWITCH_ON is tested; isCoatUpgradeSwitchOn treats this value and any other non-1
     * value as off.
     */
    public static final int UPDATE_SWITCH_OFF = 0;

    /**
     * Defaults to 0, so the upgrade is off unless the data sets it to 1.
     */
    private int coatPackageUpgradeSwitch;
    private String packageName;
    private String tips;
    private String downloadUrl;
    /**
     * Kept as the string that was received; nothing here checks it.
     */
    private String packageMd5;
    public int getCoatPackageUpgradeSwitch() {
        return coatPackageUpgradeSwitch;
    }

    public void setCoatPackageUpgradeSwitch(int coatPackageUpgradeSwitch) {
        this.coatPackageUpgradeSwitch = coatPackageUpgradeSwitch;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * True only for exactly 1.
     */
    public boolean isCoatUpgradeSwitchOn() {
        return getCoatPackageUpgradeSwitch() == UPDATE_SWITCH_ON;
    }
}
