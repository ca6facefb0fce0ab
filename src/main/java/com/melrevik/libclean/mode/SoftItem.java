package com.melrevik.libclean.mode;

/**
 * List entry that wraps a SoftwareInfo and picks up the check state from SelectableItem.
 */
public class SoftItem extends SelectableItem {

    private SoftwareInfo softwareInfo;
    /** The running process this item stands for, when it comes from the process list. */
    public android.app.ActivityManager.RunningAppProcessInfo processInfo;

    public SoftItem() {
    }

    public SoftwareInfo getSoftwareInfo() {
        return softwareInfo;
    }

    public void setSoftwareInfo(SoftwareInfo softwareInfo) {
        this.softwareInfo = softwareInfo;
    }

    public SoftItem(SoftwareInfo softwareInfo) {
        this.softwareInfo = softwareInfo;
    }

    /**
     * Static counter shared by every instance.
     */
    public static long nextId;

}
