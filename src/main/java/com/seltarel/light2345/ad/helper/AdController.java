/*
 * Decides whether a launch shows an open-screen ad, shows either a cached config entry in an
 * AdView or an SDK splash, and reports the outcome through IAdShowCallback. A cold start runs
 * showAd, then shouldSkipAd, showAdIfNeeded, isNeedShowAd and showAdInternal. A hot start runs
 * tryShowHotStartAd, which applies the same checks plus a hot-start interval and then only starts
 * HotStartAdActivity. showAdInternal chooses the SDK when it is enabled and today's Xq count has
 * reached adXqFirstShowTimes; otherwise it uses a list entry. Counters and the last show time live
 * in the CacheUtil keys defined by AdConfigStore, and the adView field holds the last created view
 * so release can stop its countdown.
 */
package com.seltarel.light2345.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.HotStartAdActivity;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.interfaces.IAdShowCallback;
import com.seltarel.light2345.ad.view.AdView;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;

import java.lang.ref.WeakReference;

/**
 * 开屏广告控制类
 */
public class AdController {

    /** 广告视图 */
    private AdView adView;
    /** 广告配置存储 */
    private AdConfigStore adConfigStore;
    /** LOG关键标识 */
    private final static String TAG = "AdController";
    /** 默认显示间隔时间-10min */
    private static final int DEFAULT_INTERVAL_MS = 10 * 60 * 1000;
    /** 默认SDK超时时间-3s */
    private static final int DEFAULT_SDK_TIMEOUT_MS = 3 * 1000;

    /**
     * 获取广告配置存储类
     */
    private AdConfigStore getAdConfigStore() {
        // Created lazily, and created again after release sets it to null.
        if (adConfigStore == null) {
            adConfigStore = new AdConfigStore();
        }
        return adConfigStore;
    }

    /**
     *冷启动
     */
    public void showAd(Activity activity, IAdShowCallback callback) {
        // shouldSkipAd is true only on a non-first install whose package update time has changed,
        // and the callback then hears onNoAdShow at once.
        if (shouldSkipAd(activity)) {
            if (callback != null) {
                callback.onNoAdShow();
            }
            return;
        }
        showAdIfNeeded(activity, callback);
    }
    /**
     * 处理是否要显示广告，触发对应的广告展示方法或回调
     */
    private void showAdIfNeeded(Activity activity, IAdShowCallback callback) {
        // With a null callback nothing is shown and nothing is reported on either branch.
        if (isNeedShowAd()) {
            //需要展示广告
            if (callback != null) {
                showAdInternal(activity, callback, false);
            }
        } else {
            //不显示广告时立即完成
            if (callback != null && AppContextHolder.isContextSafe(activity)) {
                callback.onNoAdShow();
            }
        }
    }
    /**
     * 是否应该展示开屏广告
     */
    public boolean isNeedShowAd() {
        // A null or disabled config leaves the result false.
        AdConfig config = getAdConfigStore().getConfig();
        boolean result = false;
        if (config != null && config.isAdEnable()) {
            int allDayShowCount = CacheUtil.getInt(AdConfigStore.KEY_ALL_SHOW_COUNT, 0);
            // As in getAvailableAd, a last show on an earlier day zeroes the stored daily total.
            if (!getAdConfigStore().isSameDayAsLastShow()) {
                // 非同一天，清零
                allDayShowCount = 0;
                CacheUtil.putInt(AdConfigStore.KEY_ALL_SHOW_COUNT, allDayShowCount);
            }
            //每天显示广告的个数限制
            if (config.getAdDayCountLimit() != 0 && allDayShowCount >= config.getAdDayCountLimit()) {
                result = false;
            } else {
                //每天显示广告个数没达到限制
                // 获得上次显示广告的时间
                long lastShowTime = CacheUtil.getLong(AdConfigStore.KEY_LAST_SHOW_TIME, 0L);
                long currentTimeMillis = System.currentTimeMillis();

                // 有效间隔时间
                if (config.getAdShowInterval() == 0) {
                    // The 10-minute default is set only on the object parsed in this call. It is
                    // not saved back, so the next call applies it again.
                    config.setAdShowInterval(DEFAULT_INTERVAL_MS);
                }
                // 大于间隔时间就显示广告
                if (currentTimeMillis - lastShowTime > config.getAdShowInterval()) {
                    result = true;
                }
            }
        }
        Logger.t(TAG).d( "isNeedShowAd:" + result);
        return result;
    }


    /**
     * Stops the countdown of the last created AdView and drops the store. The adView reference
     * itself stays, and getAdConfigStore rebuilds the store on its next call.
     */
    public void release() {
        if (adView != null) {
            adView.cancelCountDown();
        }
        if (adConfigStore != null) {
            adConfigStore = null;
        }
    }

    /**
     * A first install never skips, and in that case the stored update time is not touched.
     */
    private boolean shouldSkipAd(Activity activity) {
        /* 1. 首次安装不跳过 */
        if (PackageUtils.isFirstInstalled(activity)) {
            return false;
            /* 2. 安装包更新时间发生变化时跳过 */
        } else if (!isInstallCovered(activity)) {
            return true;
        }
        return false;
    }

    /**
     * 根据配置选择展示星球广告或SDK广告
     * @param activity 传递的当前所展示的activity
     * @param callback 回调
     * @param isHotStart 是否是热启动广告
     *
     */
   public void showAdInternal(Activity activity, IAdShowCallback callback, boolean isHotStart) {
        AdConfig adConfig = getAdConfigStore().getConfig();
        // Without a cached config nothing can be shown, so onNoAdShow is reported whether this is
        // a hot or a cold start.
        if (adConfig == null) {
            if (callback != null) {
                callback.onNoAdShow();
            }
            return;
        }
        //热启动但未开启热启动广告
        if (isHotStart && !adConfig.isAdHotStartEnable()) {
            if (callback != null) {
                callback.onNoAdShow();
            }
            return;
        }
        //是否展示SDK广告
        if (adConfig.isAdSdkEnable()) {
            // If the last show was on an earlier day, the Xq count is zeroed first. Example: with
            // adXqFirstShowTimes 2, counts 0 and 1 show a list entry and count 2 switches to the
            // SDK. SDK shows do not raise this count, so the SDK stays chosen for the rest of the
            // day.
            int xqCount = CacheUtil.getInt(AdConfigStore.KEY_XQ_SHOW_COUNT, 0);
            if (!getAdConfigStore().isSameDayAsLastShow()) {
                //非同一天，清零
                xqCount = 0;
                CacheUtil.putInt(AdConfigStore.KEY_XQ_SHOW_COUNT, xqCount);
            }
            if (xqCount >= adConfig.getAdXqFirstShowTimes()) {
                showSdkAd(activity, adConfig, callback, isHotStart);
            } else {
                showPlanetAd(activity, adConfig, callback);
            }
        } else {
            showPlanetAd(activity, adConfig, callback);
        }
    }

    /**
     * 根据给定的时间判断是否热启动在间隔时间之后
     */
    private boolean isHotStartAdAllowed(AdConfig config, long lastShowAdTime) {
        // A null config is not allowed.
        if (config == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 间隔时间
        if (config.getAdHotStartInterval() == 0) {
            // A hot-start interval of 0 becomes 10 minutes on this object only.
            config.setAdHotStartInterval(DEFAULT_INTERVAL_MS);
        }
        // The elapsed time since the caller's timestamp must strictly exceed the interval; after
        // that the hot-start enable flag decides.
        if (currentTimeMillis - lastShowAdTime <= config.getAdHotStartInterval()) {
            return false;
        }

        return config.isAdHotStartEnable();
    }

    /**
     * 展示星球广告
     * 获取广告配置与可展示的广告条目，构建并展示广告视图
     */
    private void showPlanetAd(Activity activity, AdConfig config, IAdShowCallback callback) {
        Logger.t(TAG).d("showPlanetAd");
        // An unusable context or a null callback returns without any callback, so the caller hears
        // nothing in those cases.
        if(!AppContextHolder.isContextSafe(activity)){
            return;
        }
        if (callback == null) {
            return;
        }
        if (config == null) {
            callback.onNoAdShow();
            return;
        }
        // When no entry qualifies, the Xq bookkeeping in onNoAdAvailable runs before onNoAdShow is
        // reported.
        AdConfig.AdEntity adEntity = getAdConfigStore().getAvailableAd(config, LoginServiceHelper.hasLogin());
        if (adEntity == null) {
            getAdConfigStore().onNoAdAvailable(config);
            callback.onNoAdShow();
            return;
        }
        adView = new AdView(activity, false);
        // Each handler does nothing once the activity context is unusable, so no callback reaches
        // a finished screen.
        adView.setOnAdViewClickActionListener(new AdView.OnAdViewActionListener() {
            @Override
            public void onSkipClick() {
                if(!AppContextHolder.isContextSafe(activity)){
                    return;
                }
                if (callback != null) {
                    callback.onSkipClick();
                }
                trackStat("", "skip", "");
            }

            @Override
            public void onAdImageClick() {
                if(!AppContextHolder.isContextSafe(activity)){
                    return;
                }
                if (callback != null) {
                    callback.onPlanetAdClick(adEntity);
                }
                trackStat("", "image", "");
            }

            @Override
            public void onAdTimeFinish() {
                if(!AppContextHolder.isContextSafe(activity)){
                    return;
                }
                if (callback != null) {
                    callback.onPlanetAdTimeFinish();
                }
            }

            @Override
            public void onAdFail(String code) {
                if(!AppContextHolder.isContextSafe(activity)){
                    return;
                }
                if (callback != null) {
                    callback.onAdFail(code);
                }
            }

        });
        // The view is given the chosen entry and the logo config. No show counts are recorded
        // here.
        adView.showAd(adEntity, config.getLogoConfig());
        trackStat("", "", "");
    }

    /**
     * 展示SDK广告
     */
    private void showSdkAd(Activity activity, AdConfig adConfig, IAdShowCallback callback, boolean isHotStart) {
        Logger.t(TAG).d("showSdkAd,hotStart:" + isHotStart);
        // As in the list-ad path, an unusable context or a null callback returns without
        // reporting.
        if(!AppContextHolder.isContextSafe(activity)){
            return;
        }
        if (callback == null) {
            return;
        }
        if (adConfig == null) {
            callback.onNoAdShow();
            return;
        }
        // SDK初始化失败时
        boolean mobInitSuccess = MobAdsSdkHelper.isInitialized();
        if (!mobInitSuccess) {
            Logger.t(TAG).d("showSdkAd,mobile sdk init failed");
            callback.onNoAdShow();
            return;
        }
        //超时时间
        if (adConfig.getAdSdkTimeout() == 0) {
            adConfig.setAdSdkTimeout(DEFAULT_SDK_TIMEOUT_MS);
        }
        adView = new AdView(activity, true);
        if(isHotStart){
            StatisticsBuilderImpl.create()
                    .module("")
                    .page("")
                    .location("sdkad")
                    .event("")
                    .send();
        }else{
            StatisticsBuilderImpl.create()
                    .module("")
                    .page("")
                    .location("sdkad")
                    .event("")
                    .send();
        }

        SplashLoadExpandListener listener = new WeakReference<>(createSplashListener(activity, callback, isHotStart)).get();
        if (listener == null) {
            callback.onNoAdShow();
            return;
        }
        if (adConfig != null) {
            // The view is attached first. Its container and skip view are then handed to the
            // splash request, so the SDK draws into this AdView.
            adView.attachToWindow(adConfig.getLogoConfig());

            TextView skipView = adView.getSkipView();
            if (skipView != null) {
                // The skip view starts visible with a transparent background. onPresent later sets
                // its skip background, and onCustomSkipButton may hide it.
                skipView.setVisibility(View.VISIBLE);
                skipView.setBackgroundColor(Color.TRANSPARENT);
            }

            SplashRequestParam requestParam = new SplashRequestParam.Builder()
                    .setActivity(activity)
                    .setContainer(adView.getAdContainer())
                    .setSkipView(skipView)
                    .setDoubleSplash(true)
                    .setTimeout(adConfig.getAdSdkTimeout())
                    .build();
            // Every later outcome of this load arrives through the listener built by
            // createSplashListener.
            CloudSdkManager.loadSplash(requestParam, listener);
        } else {
            callback.onNoAdShow();
        }
    }

    private SplashLoadExpandListener createSplashListener(Activity activity, IAdShowCallback
            callback, boolean isHotStartAd) {
        // The handlers reach the view through the adView field, so they act on whatever AdView was
        // created last.
        return  new SplashLoadExpandListener() {
                    @Override
                    public void onLoad(ISplash splash) {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDoubleSplash(boolean hasSupport) {

                    }

                    @Override
                    public void onCustomSkipButton(boolean isDoubleCustom) {
                        if (adView != null) {
                            TextView skipView = adView.getSkipView();
                            if (skipView != null) {
                                // INVISIBLE hides the skip view but keeps its layout space.
                                skipView.setVisibility(isDoubleCustom ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onTick(long untilFinished) {
                        if(!AppContextHolder.isContextSafe(activity)){
                            return;
                        }
                        //更新跳过按钮的倒计时
                        if (adView != null && adView.getSkipView() != null) {
                            TextView skipView = adView.getSkipView();
                            if (skipView != null && AppContextHolder.getApplication2() != null) {
                                // untilFinished is in milliseconds and is shown as whole seconds,
                                // truncated: 2500 shows 2. A skip view that is GONE is made
                                // visible again.
                                skipView.setText(AppContextHolder.getApplication2().getString(R.string.ad_skip,
                                        String.valueOf(untilFinished / 1000)));
                                if (skipView.getVisibility() == View.GONE) {
                                    skipView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onClose() {
                        if(!AppContextHolder.isContextSafe(activity)){
                            return;
                        }
                        //倒计时结束
                        if (callback != null) {
                            // The SDK's close event is reported to the caller as the end of the
                            // countdown.
                            callback.onSdkAdTimeFinish();
                        }
                    }

                    @Override
                    public void onPresent() {
                        //数据展示
                        if (adView != null) {
                            if (adView.getSkipView() != null) {
                                adView.getSkipView().setBackgroundResource(R.drawable.main_ad_skip_bg);
                            }

                            if (adView.getLogoViewContainer() != null) {
                                adView.getLogoViewContainer().setVisibility(View.VISIBLE);
                            }
                        }
                        if(!AppContextHolder.isContextSafe(activity)){
                            return;
                        }
                        //累计广告展示次数
                        AdConfigStore.incrementAllShowCount();

                        //记录本次展示时间
                        AdConfigStore.recordLastShowTime();
                        trackStat("", "", "");
                        trackStat("", "", "");
                    }

                    @Override
                    public void onClick() {
                        if(!AppContextHolder.isContextSafe(activity)){
                            return;
                        }
                        if (callback != null) {
                            callback.onSdkAdClick();
                        }
                        trackStat("", "image", "");
                        trackStat("", "image", "");
                    }

                    @Override
                    public void onError(CloudError mobError) {
                        // The message is logged before the context check, so a failure is logged
                        // even when no callback follows. A null error still leads to onAdFail.
                        String errorMsg = mobError == null ? "" : mobError.getMessage();
                        Logger.t(TAG).d("MobSplashAdListener,onAdFail:" + errorMsg);
                        if(!AppContextHolder.isContextSafe(activity)){
                            return;
                        }
                        if (callback != null) {
                            callback.onAdFail(errorMsg);
                        }
                        trackStat("", "timeout", "");
                        if(isHotStartAd){
                            StatisticsBuilderImpl.create()
                                    .module("")
                                    .page("")
                                    .location("sdkad")
                                    .event("")
                                    .send();
                        }else{
                            StatisticsBuilderImpl.create()
                                    .module("")
                                    .page("")
                                    .location("sdkad")
                                    .event("")
                                    .send();
                        }
                    }
        };
    }

    /**
     * 显示热启动广告
     */
    public void tryShowHotStartAd(Activity activity, long lastShowAdTime) {
        // An unusable context or a lastShowAdTime of 0 ends the call at once.
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }

        if (lastShowAdTime == 0) {
            return;
        }

        // The cold-start daily limit and show interval apply first. After them comes the hot-start
        // interval, measured from the caller's timestamp rather than the cached one.
        if (!isNeedShowAd()) {
            return;
        }

        AdConfig adConfig = getAdConfigStore().getConfig();
        if (!isHotStartAdAllowed(adConfig, lastShowAdTime)) {
            return;
        }
        // This method shows nothing itself; it only starts HotStartAdActivity.
        activity.startActivity(new Intent(activity, HotStartAdActivity.class));
        trackStat("", "", "");

    }

    /**
     * The module is fixed, and the three arguments fill page, location and event.
     */
    private void trackStat(String page, String location, String event) {
        StatisticsBuilderImpl.create()
                .module("")
                .page(page)
                .location(location)
                .event(event)
                .send();
    }

    /**
     * 安装包更新时间与缓存一致时返回true，不一致时记录新的时间并返回false
     *
     * @return 结果
     */
    private boolean isInstallCovered(Context context) {
        // A null context or missing package info returns false, which makes shouldSkipAd skip the
        // ad.
        if (context == null) {
            return false;
        }
        final PackageInfo packageInfo = PackageUtils.getSelfPackageInfo(context);
        if (packageInfo == null) {
            return false;
        }
        final long packageLastUpdateTimeCache = CacheUtil.getLong("key_install_cover_time", 0L);

        /* 更新时间与缓存不一致时记录新的更新时间 */
        if (packageInfo.lastUpdateTime != packageLastUpdateTimeCache) {
            // Example: with a cached 0 and an update time T, T is stored and false is returned;
            // the next call with T returns true.
            CacheUtil.putLong("key_install_cover_time", packageInfo.lastUpdateTime);
            return false;
        }
        return true;
    }

}
