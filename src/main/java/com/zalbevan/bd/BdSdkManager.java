package com.zalbevan.bd;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;

/**
 * Baidu network entry (sdkCode 10001).
 */
public class BdSdkManager {
    private static volatile BdSdkManager instance;
    private final BdLoadManager loadManager = new BdLoadManager();

    private BdSdkManager() {
    }

    public static BdSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (instance == null) {
            synchronized (BdSdkManager.class) {
                if (instance == null) {
                    instance = new BdSdkManager();
                }
            }
        }
        return instance;
    }

    public ICloudLoadManager getLoadManager() {
        return loadManager;
    }
}
