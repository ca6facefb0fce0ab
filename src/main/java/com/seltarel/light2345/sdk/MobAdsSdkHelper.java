/*
 * Wraps the ad aggregation SDK. init registers an intent interceptor, turns on package cache and
 * logging, builds a config from the channel and manifest meta data, and starts the SDK. The async
 * callback sets the static initialized flag, which openRewardVideo checks before routing. The
 * reward video and game center links URL-encode an inner SDK URI and place it as the
 * xqlmJumpExternal query value of the app's own scheme, then hand it to RouteHelper. The remaining
 * methods check their arguments and forward to the SDK for native and native express ads, lock
 * screen state, reward listeners, pass id and activity lists.
 */
package com.seltarel.light2345.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.SdkSettings;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.LoadListenerRegistry;
import com.zalbevan.shell.sdk.setting.LockScreenSettingImpl;
import com.zalbevan.shell.sdk.setting.NativeExpressSettingImpl;
import com.zalbevan.shell.sdk.setting.SensitiveSettingImpl;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.galdetix.gamezonesdk.GameSDK;
import com.galdetix.magician.loader.api.MagicianCompat;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.hotpatch.BaiDuIntentInterceptor;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.utils.RouteHelper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

/**
 * 功能描述：广告聚合SDK包装类
 */
public class MobAdsSdkHelper {

    /**
     * Written only by the init callbacks: false until onSuccess sets it, and reset to false by
     * onFailed. Read by openRewardVideo and isInitialized.
     */
    private static boolean initialized;

    private static final String TAG = "MobileAdsSdkHelper";

    public static void openRewardVideo(){
        Logger.t(TAG).d("openRewardVideo");
        // Until the SDK reports success, the user gets the failure toast instead of a deep link.
        if(initialized) {
            String deepLink = buildRewardVideoDeepLink();
            Logger.t(TAG).d("openRewardVideo, deepLink = " + deepLink);
            RouteHelper.routeUrl(deepLink);
        }else{
            ToastUtils.showLongToast(R.string.reward_video_failed_hint);
        }
    }

    public static Set<Class<? extends Activity>> getLiveBlackActivities(){
        return CloudSdkManager.getLiveBlackActivityList();
    }

    public static List<String> getWhiteActivities(){
        return CloudSdkManager.getWhiteActivityList();
    }

    /**
     * Tri-state switch values; updateLockState only ever sends ON or OFF.
     */
    public interface SwitchStaus {
        /*用户没有定义*/
        int DEFAULT = 0;
        /*用户打开*/
        int ON = 1;
        /*用户关闭*/
        int OFF = 2;
    }

    public static void logout() {
        Logger.t(TAG).d("logout");
        // Clears the SDK's cached data when the user logs out.
        CloudSdk.clearCache();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Routes straight away, without consulting the initialized flag as openRewardVideo does.
     */
    public static void openGameCenter(){
        String deepLink = buildGameCenterDeepLink();
        Logger.t(TAG).d("openGameCenter, deepLink = " + deepLink);
        RouteHelper.routeUrl(deepLink);
    }

    /**
     * Returns "" when no Application is held. Otherwise the inner link carries the app's package
     * name, port 8888 and a JSON data parameter naming the rewardVideo action and the ad id from
     * resources.
     */
    private static String buildRewardVideoDeepLink(){
        Application application = AppContextHolder.getApplication();
        if(application == null){
            return "";
        }

        String adId = ResourceUtils.getString(application, R.string.moabads_reward_adId);

        // Encoding escapes the inner link's ':', '/', '?', '{' and '"' (for example ':' becomes
        // %3A), so the whole URI survives as a single query value. The one-argument
        // URLEncoder.encode uses the platform default charset.
        return "wzly2345://paradise.light?xqlmJumpExternal=" + URLEncoder.encode("business2345://"
                + application.getPackageName() + ":8888/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"" + adId + "\"}");
    }

    private static String buildGameCenterDeepLink(){
        Application application = AppContextHolder.getApplication();
        if(application == null){
            return "";
        }

        // Same wrapping as the reward video link, with the mobtask scheme, no port and a web_task
        // action opening the game page.
        return "wzly2345://paradise.light?xqlmJumpExternal=" + URLEncoder.encode("mobtask://"
                + application.getPackageName() + "/deeplink?data={\"action\":\"web_task\",\"page\":\"game\"}");
    }

    public static void init(Application application){
        Logger.t(TAG).d("init start");
        // A null Application returns before anything is registered, leaving initialized false.
        if(application == null){
            return;
        }

        // Registered before the SDK starts, so the interceptor is in place for any intents the SDK
        // launches from then on.
        MagicianCompat.registerIntentInterceptor(new BaiDuIntentInterceptor());

        String channel = ChannelUtils.getChannel();
        // Manifest meta data, read through AppContextHolder rather than the parameter, and passed
        // below as the regional config path.
        String metaData = PackageUtils.getMetaData(AppContextHolder.getApplication(), "WLB_PROJECT_NAME");
        Logger.t(TAG).d("init: " + channel +", " + metaData);

        CloudSdk.setUsePackageCache(true);
        CloudSdk.setLogEnabled(true);

        SdkSettings.setInstallListener(new SensitiveSettingImpl.Builder().setState(1).build());

        CloudInitConfig config = new CloudInitConfig.Builder()
                .setApplication(application)    //全局上下文
                .setChannel(channel)//包渠道号
                .setConfigPath(metaData)    //地区配置文件路径
                .setAppId("5.5.8")    //应用id
                .setCallback(new CloudSdk.InitializeCallBack() {
                    @Override
                    public void onFailed(String s) {
                        Logger.t(TAG).d("init fail: " + s);
                        // A failure clears the flag and reports a tracking event, so later reward
                        // video requests show the toast.
                        initialized = false;

                        // 埋点上传
                        EventTracker.track("jk", "mobilead", null, null, "sb", null);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.t(TAG).d("init success");
                        // The flag is set before the Application check, so it stays true even if
                        // GameSDK is not notified.
                        initialized = true;

                        Application application = AppContextHolder.getApplication();
                        if(application == null){
                            return;
                        }
                        GameSDK.onMobileAdsInitSuccess();

                    }
                })
                .build();
        CloudSdk.init(config);

        // These ad permission switches are set after CloudSdk.init has been called.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    public static void setPassId(String passId){
        Logger.t(TAG).d("setPassId，passId：" + passId);
        // A null or empty passId is sent as an empty string, together with whether the current
        // user is a tourist.
        CloudSdk.setChannelWithFlag(TextUtils.isEmpty(passId) ? "" : passId, LoginServiceHelper.isTourist());
    }

    /**
     * Returns true only when a non-null listener was handed to the registry; null is logged and
     * rejected.
     */
    public static boolean registerRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener != null) {
            Logger.t(TAG).d("registerRewardVideoListener");
            LoadListenerRegistry.registerRewardVideoListener(listener);
            return true;
        } else {
            Logger.t(TAG).d("registerRewardVideoListener fail,params invalid");
            return false;
        }
    }

    /**
     * Mirrors registration: null returns false and nothing is removed.
     */
    public static boolean unregisterRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener != null) {
            Logger.t(TAG).d("unRegisterRewardVideoListener");
            LoadListenerRegistry.unregisterRewardVideoListener(listener);
            return true;
        } else {
            Logger.t(TAG).d("unRegisterRewardVideoListener fail,params invalid");
            return false;
        }
    }

    /**
     * @param lockScreenState 锁屏状态
     */
    public static void updateLockState(int lockScreenState) {
        Logger.t(TAG).d("updateLockState:" + lockScreenState);
        // Any state other than 1 maps to OFF. For example, 0 gives OFF (2) and 1 gives ON (1).
        int lockScreenOpen = SwitchStaus.OFF;
        if (lockScreenState == 1) {
            //是锁屏
            lockScreenOpen = SwitchStaus.ON;
        }
        //开关只有1,2两种状态
        LockScreenSettingImpl lockScreenSettingImpl =
                new LockScreenSettingImpl.SettingBuilder()
                        .setState(lockScreenOpen)
                        .build();
        // The lock screen setting object is handed over through setAdListener.
        SdkSettings.setAdListener(lockScreenSettingImpl);
    }

    /**
     * 加载原生广告
     *
     * @param adType        广告类型
     * @param mainSenseId   主要场景id
     * @param subSenseId    子场景id， 多个逗号分离
     * @param pageChannel   页面渠道
     * @param currentScreen 当前页面
     * @param listener      监听器回调
     */
    public static void loadNativeAd(
            int adType,
            String mainSenseId,
            String subSenseId,
            String pageChannel,
            int currentScreen,
            NativeLoadListener listener) {
        // Both subSenseId and listener are required. Otherwise the call logs and returns, and the
        // listener receives nothing from here.
        if (TextUtils.isEmpty(subSenseId) || listener == null) {
            Logger.t(TAG).d("getAd failed,params invalid");
            return;
        }
        if (TextUtils.isEmpty(pageChannel)) {
            // The fallback channel "lock" only shows up in the log line below.
            pageChannel = "lock";
        }
        Logger.t(TAG).d("getAd,adType:" + adType + ",mainId:" + mainSenseId + ":subSenseIds：" + subSenseId + ",channel:" + pageChannel + ",page:" + currentScreen);
        // The request is built from subSenseId alone; adType, mainSenseId, pageChannel and
        // currentScreen only appear in the log.
        NativeRequestParam nativeRequestParam = new NativeRequestParam.Builder()
                .setSenseId(subSenseId)
                .build();
        CloudSdkManager.loadNative(nativeRequestParam, listener);
    }

    public static void loadNativeAdBySense(String subSenseId, String pageId, int pageNode, NativeLoadListener listener) {
        // Convenience form with adType 1 and no main id; pageId is logged as the channel and
        // pageNode as the screen.
        loadNativeAd(1, null, subSenseId, pageId, pageNode, listener);
    }

    /**
     * 加载原生模板广告
     * @param activity          上下文
     * @param adSenseId         广告位id
     * @param imgWidth          图片宽度 dp
     * @param imgHeight         图片高度 dp
     * @param showCloseButton   是否展示关闭按钮
     * @param titleColor        标题颜色
     * @param titleSizeSp       标题字体大小 sp
     * @param descColor         描述文字颜色
     * @param descSizeSp        描述文字大小 sp
     * @param listener          加载监听器
     */
    public static void loadNativeExpress(Activity activity,
                                         String adSenseId,
                                         int imgWidth,
                                         int imgHeight,
                                         boolean showCloseButton,
                                         String titleColor,
                                         int titleSizeSp,
                                         String descColor,
                                         int descSizeSp,
                                         NativeExpressListener listener) {
        // Requires a live activity, a non-empty ad sense id, a positive width and a listener; if
        // any is missing it logs and returns early.
        if (!AppContextHolder.isActivityAlive(activity) || TextUtils.isEmpty(adSenseId) || imgWidth <= 0 || listener == null) {
            Logger.t(TAG).d("loadNativeExpress failed, params invalid");
            return;
        }

        Logger.t(TAG).d("loadNativeExpress, adSenseId = " + adSenseId
                + ", widthDp = " + imgWidth
                + ", heightDp = " + imgHeight
                + ", showClose = " + showCloseButton
                + ", titleTextColor = " + titleColor
                + ", titleTextSize = " + titleSizeSp
                + ", subTitleTextColor = " + descColor
                + ", subTitleTextSize = " + descSizeSp);

        try {
            // Empty or non-positive style values fall back to defaults. For example, titleSizeSp
            // -1 becomes 15 and an empty descColor becomes #999999.
            titleColor = TextUtils.isEmpty(titleColor) ? "#222222" : titleColor;
            titleSizeSp = titleSizeSp <= 0 ? 15 : titleSizeSp;

            descColor = TextUtils.isEmpty(descColor) ? "#999999" : descColor;
            descSizeSp = descSizeSp <= 0 ? 13 : descSizeSp;

            NativeExpressSettingImpl expressSetting = new NativeExpressSettingImpl.Builder()
                    .setAdSenseId(adSenseId)                //广告位id
                    .setSize(imgWidth, imgHeight)           //图片大小
                    .setShowClose(showCloseButton)          //是否显示关闭按钮
                    .setTitleTextColor(titleColor)          //标题文字颜色
                    .setTitleTextSize(titleSizeSp)          //标题文字大小
                    .setSubTitleTextColor(descColor)        //描述或广告来源文字颜色
                    .setSubTitleTextSize(descSizeSp)        //描述或广告来源文字大小
                    .setAlignment(0)                        //文字图片对齐方式
                    .setAutoLoad(true)                      //自动加载
                    .build();

            // The same settings object is registered as the download listener and then used for
            // the load request.
            SdkSettings.setDownloadListener(expressSetting);
            CloudSdkManager.loadNativeExpress(activity, expressSetting, listener);
        } catch (Exception e) {
            // Any exception from building or loading is printed and swallowed; the listener gets
            // no callback from this method.
            e.printStackTrace();
        }
    }

    public static void interceptStartActivity(Intent intent) {
        // Passes the intent to the SDK so it can act on the activity start.
        CloudSdkManager.interceptStartActivity(intent);
    }
}
