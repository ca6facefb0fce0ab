package com.zalbevan.gdt;


import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;

/**
 * GDT network entry. The tree holds no GDT adapter (and the app packs no GDT SDK, so
 * SdkUtil never lets AdManagerFactory get here): it has no load manager to give.
 */
public class GdtSdkManager {
    private static volatile GdtSdkManager instance;
    private final ICloudSdkParam sdkParam;

    private GdtSdkManager(ICloudSdkParam sdkParam) {
        this.sdkParam = sdkParam;
    }

    public static GdtSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (instance == null) {
            synchronized (GdtSdkManager.class) {
                if (instance == null) {
                    instance = new GdtSdkManager(sdkParam);
                }
            }
        }
        return instance;
    }

    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
