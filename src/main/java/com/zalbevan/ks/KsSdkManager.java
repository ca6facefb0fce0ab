package com.zalbevan.ks;


import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;

/**
 * KS network entry. The tree holds no KS adapter (and the app packs no KS SDK, so
 * SdkUtil never lets AdManagerFactory get here): it has no load manager to give.
 */
public class KsSdkManager {
    private static volatile KsSdkManager instance;
    private final ICloudSdkParam sdkParam;

    private KsSdkManager(ICloudSdkParam sdkParam) {
        this.sdkParam = sdkParam;
    }

    public static KsSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (instance == null) {
            synchronized (KsSdkManager.class) {
                if (instance == null) {
                    instance = new KsSdkManager(sdkParam);
                }
            }
        }
        return instance;
    }

    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
