package com.zalbevan.common.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.shell.sdk.CloudSdk;

/**
 * Tells whether a network's SDK is packed into the app: its entry class must be loadable.
 */
public final class SdkUtil {

    private SdkUtil() {
    }

    private static boolean hasClass(Context context, String className) {
        if (context == null) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isCsjSdkValid() {
        return isCsjSdkValid(CloudSdk.getContext());
    }

    public static boolean isCsjSdkValid(Context context) {
        return hasClass(context, "com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    public static boolean isGdtSdkValid(Context context) {
        return hasClass(context, "com.qq.e.comm.managers.GDTAdSdk");
    }

    public static boolean isKsSdkValid(Context context) {
        return hasClass(context, "com.kwad.sdk.api.KsAdSDK");
    }

    public static boolean isBdSdkValid(Context context) {
        return hasClass(context, "com.baidu.mobads.sdk.api.SplashAd");
    }

    public static boolean isSigMobSdkValid(Context context) {
        return hasClass(context, "com.selmetix.windad.WindAds");
    }

    /**
     * GDT's native ads need its own container; without the GDT SDK a plain frame does.
     */
    public static ViewGroup createGdtContainer(Context context) {
        return new FrameLayout(context);
    }
}
