/*
 * Event pairing a package name with an InstalledStatus value; both can be replaced through
 * setters.
 */
package com.seltarel.light2345.event;

public class InstalledEvent {

    private InstalledStatus installedStatus;
    private String packageName;

    public InstalledEvent(InstalledStatus installedStatus, String packageName) {
        this.installedStatus = installedStatus;
        this.packageName = packageName;
    }

    public InstalledStatus getInstalledStatus() {
        return installedStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setInstalledStatus(InstalledStatus installedStatus) {
        this.installedStatus = installedStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The two statuses an InstalledEvent can carry; there is no value for removal.
     */
    public enum InstalledStatus {
        PACKAGE_ADDED,
        PACKAGE_REPLACED
    }
}
