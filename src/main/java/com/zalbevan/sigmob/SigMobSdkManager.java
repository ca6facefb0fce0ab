package com.zalbevan.sigmob;

import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAds;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;

/**
 * Sigmob network entry (sdkCode 10024): starts the SDK with the app id and key once.
 */
public class SigMobSdkManager {
    private static volatile SigMobSdkManager instance;
    private final SigMobLoadManager loadManager = new SigMobLoadManager();

    private SigMobSdkManager(ICloudSdkParam sdkParam) {
        if (sdkParam != null) {
            WindAds.sharedAds().startWithOptions(sdkParam.getContext(), new WindAdOptions(sdkParam.getAppId(), sdkParam.getAppKey()));
        }
    }

    public static SigMobSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (instance == null) {
            synchronized (SigMobSdkManager.class) {
                if (instance == null) {
                    instance = new SigMobSdkManager(sdkParam);
                }
            }
        }
        return instance;
    }

    public ICloudLoadManager getLoadManager() {
        return loadManager;
    }
}
