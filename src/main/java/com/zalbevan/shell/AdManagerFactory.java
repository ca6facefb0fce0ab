/*
 * Turns an integer SDK code into the load manager of one of five SDK managers, and collects
 * landing activity classes for the Csj SDK. Before building its manager from sdkParam, each
 * supported code first checks that SDK's validity against CloudSdk.getContext(). An invalid SDK
 * and an unknown code both give null, so callers must handle null.
 */
package com.zalbevan.shell;

import android.app.Activity;

import com.zalbevan.bd.BdSdkManager;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.csj.CsjSdkManager;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.ks.KsSdkManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.sigmob.SigMobSdkManager;

import java.util.ArrayList;
import java.util.List;

public class AdManagerFactory implements ICloudLoadManagerFactory {

    /**
     * Builds a new list on each call, and the list is empty when the Csj check fails. This uses
     * the no-argument isCsjSdkValid, whereas createAdManager uses the context overload.
     */
    public static List<Class<? extends Activity>> getCsjLandingActivityClasses() {
        List<Class<? extends Activity>> classList = new ArrayList<>();
        if (SdkUtil.isCsjSdkValid()) {
            classList.addAll(CsjSdkManager.getSdkLandingActivityClassList());
        }
        return classList;
    }

    @Override
    public ICloudLoadManager createAdManager(int sdkCode, ICloudSdkParam sdkParam) {
        // Paired codes share a branch. For example, 10019 falls through to the 10009 case, so both
        // return the Csj manager created from the same sdkParam.
        switch (sdkCode) {
            case 10009:
            case 10019:
                if (SdkUtil.isCsjSdkValid(CloudSdk.getContext())) {
                    return CsjSdkManager.getInstance(sdkParam).getLoadManager();
                } else {
                    return null;
                }
            case 10002:
            case 10012:
                if (SdkUtil.isGdtSdkValid(CloudSdk.getContext())) {
                    return GdtSdkManager.getInstance(sdkParam).getLoadManager();
                } else {
                    return null;
                }
            case 10016:
            case 10026:
                if (SdkUtil.isKsSdkValid(CloudSdk.getContext())) {
                    return KsSdkManager.getInstance(sdkParam).getLoadManager();
                } else {
                    return null;
                }
            // Codes 10001 and 10024 each have a single value, with no paired code falling through
            // into them.
            case 10001:
                if (SdkUtil.isBdSdkValid(CloudSdk.getContext())) {
                    return BdSdkManager.getInstance(sdkParam).getLoadManager();
                } else {
                    return null;
                }
            case 10024:
                if (SdkUtil.isSigMobSdkValid(CloudSdk.getContext())) {
                    return SigMobSdkManager.getInstance(sdkParam).getLoadManager();
                } else {
                    return null;
                }
            // Any code not listed above gets null without any validity check.
            default:
                return null;
        }
    }
}
