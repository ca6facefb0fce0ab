package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.AdLoadManagerProxy;
import com.zalbevan.shell.AdManagerFactory;
import com.zalbevan.shell.PluginBridge;
import com.zalbevan.shell.activity.holder.CloudChargeNativeExpressSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeRewardVideoSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's static ad calls, run through AdLoadManagerProxy and PluginBridge.
 */
public class CloudSdkManager {

    public static void loadSplash(ISplashRequestParam param, SplashLoadListener listener) {
        AdLoadManagerProxy.getInstance().loadSplash(param, listener);
    }

    public static void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        AdLoadManagerProxy.getInstance().loadRewardVideo(param, listener);
    }

    public static void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        AdLoadManagerProxy.getInstance().loadInterstitial(param, listener);
    }

    public static void loadNative(INativeParam param, NativeLoadListener listener) {
        AdLoadManagerProxy.getInstance().loadNative(param, listener);
    }

    public static void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener) {
        AdLoadManagerProxy.getInstance().loadNativeExpress(activity, setting, listener);
    }

    public static void interceptStartActivity(Intent intent) {
        PluginBridge.getInstance().interceptStartActivity(intent);
    }

    public static ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }

    /**
     * The shell's holder screens and the networks' landing screens: they are not the app's own
     * screens, for its liveness statistics.
     */
    public static Set<Class<? extends Activity>> getLiveBlackActivityList() {
        Set<Class<? extends Activity>> set = new HashSet<>();
        set.add(CloudChargeSplashSingleInstanceAffinityActivity.class);
        set.add(CloudChargeRewardVideoSingleInstanceAffinityActivity.class);
        set.add(CloudChargeNativeExpressSingleInstanceAffinityActivity.class);
        set.add(CloudLockScreenHomeActivity.class);
        set.add(CloudTranslucentFragmentActivity.class);
        set.addAll(AdManagerFactory.getCsjLandingActivityClasses());
        return set;
    }

    /**
     * Names of the same screens: the app shows none of its own ads over them.
     */
    public static List<String> getWhiteActivityList() {
        List<String> names = new ArrayList<>();
        for (Class<? extends Activity> clazz : getLiveBlackActivityList()) {
            names.add(clazz.getName());
        }
        return names;
    }
}
