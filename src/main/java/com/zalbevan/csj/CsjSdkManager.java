package com.zalbevan.csj;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;

/**
 * CSJ network entry. The tree holds no CSJ adapter (and the app packs no CSJ SDK, so
 * SdkUtil never lets AdManagerFactory get here): it has no load manager to give.
 */
public class CsjSdkManager {
    private static volatile CsjSdkManager instance;
    private final ICloudSdkParam sdkParam;

    private CsjSdkManager(ICloudSdkParam sdkParam) {
        this.sdkParam = sdkParam;
    }

    public static CsjSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (instance == null) {
            synchronized (CsjSdkManager.class) {
                if (instance == null) {
                    instance = new CsjSdkManager(sdkParam);
                }
            }
        }
        return instance;
    }

    public ICloudLoadManager getLoadManager() {
        return null;
    }

    /**
     * The CSJ SDK's landing screens; the tree holds no CSJ adapter, so there are none.
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        return new ArrayList<>();
    }
}
