/*
 * Persists the open-screen ad configuration and its display counters through CacheUtil, and picks
 * which cached ad entry may be shown next. saveConfig drops expired entries and sorts the rest by
 * priority before storing them as JSON, and getConfig parses that JSON back. getAvailableAd walks
 * the stored order and applies the daily total limit, the login-based user type, the time window
 * and per-URL frequency limits. The show bookkeeping methods write the counters and last show time
 * that the same-day check and getAvailableAd read later. Daily counts are not cleared at midnight:
 * a reader zeroes them when it finds the last show time is not today. canShowAdOn decides whether
 * a given activity may host an ad at all.
 */
package com.seltarel.light2345.ad.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zalbevan.shell.activity.holder.CloudChargeNativeExpressSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeRewardVideoSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;
import com.galdetix.epermission.PermissionActivity;
import com.seltarel.light2345.ad.HotStartAdActivity;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.permission.PermissionChangedActivity;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.CleanSdkHelper;
import com.seltarel.light2345.sdk.OsSdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告数据相关存储类，用于缓存广告相关请求数据及相关配置管理。
 */
public class AdConfigStore {

    /*ad config cache keys：*/

    /** 开屏广告配置数据 */
    public static final String KEY_OPEN_SCREEN_AD_CONFIG = "ad_config_data";

    /** 记录请求网络超时时间 */
    private static final String KEY_REQUEST_TIMEOUT = "ad_config_request_timeout";

    /** 星球广告显示次数 */
    static final String KEY_XQ_SHOW_COUNT = "xq_ad_show_count";

    /** 设备自然日内开屏广告累计显示次数 */
    static final String KEY_ALL_SHOW_COUNT = "all_ad_show_count";

    /** 上次显示开屏广告的时间戳（毫秒） */
    static final String KEY_LAST_SHOW_TIME = "last_ad_show_time";

    /** 开屏广告列表项的展示次数 Map<AdUrl, Show_count> */
    private static final String KEY_LIST_SHOW_COUNT = "ad_list_show_count";

    /**
     * 累加星球广告显示次数
     */
    public static void incrementXqShowCount(){
        // A missing key reads as 0, so the first call stores 1. In this class only
        // clearAllShowCounts removes this count, and AdController zeroes it when the last show was
        // on an earlier day.
        int count = CacheUtil.getInt(KEY_XQ_SHOW_COUNT, 0);
        count++;
        CacheUtil.putInt(KEY_XQ_SHOW_COUNT, count);
    }

    /**
     * 清除存储的请求时间
     */
    public static void clearRequestTimeout(){
        // AdConfigRequest calls this when a fetch returns no data, so an old timeout does not
        // outlive its config.
        CacheUtil.remove(KEY_REQUEST_TIMEOUT);
    }

    /**
     * 清空上次显示列表广告的时间，展示次数记录
     */
    public static void clearAllShowCounts(){
        // Removes the per-URL map, the daily total, the last show time and the Xq count together.
        // Afterwards isSameDayAsLastShow returns true, because the last show time then reads as 0.
        CacheUtil.remove(KEY_LIST_SHOW_COUNT);
        CacheUtil.remove(KEY_ALL_SHOW_COUNT);
        CacheUtil.remove(KEY_LAST_SHOW_TIME);
        CacheUtil.remove(KEY_XQ_SHOW_COUNT);
    }

    /**
     * 累加开屏总共显示的次数
     */
    public static void incrementAllShowCount(){
        // A missing key starts at 0. getAvailableAd and AdController.isNeedShowAd compare this
        // total against getAdDayCountLimit.
        int count = CacheUtil.getInt(KEY_ALL_SHOW_COUNT, 0);
        count++;
        CacheUtil.putInt(KEY_ALL_SHOW_COUNT, count);
    }

    /**
     * 清除开屏广告配置数据
     */
    public static void clearConfigData(){
        // After removal getConfig returns null, and AdController then reports onNoAdShow.
        CacheUtil.remove(KEY_OPEN_SCREEN_AD_CONFIG);
    }

    /**
     * 存储本次显示广告的时间戳
     */
    public static void recordLastShowTime(){
        // Stores wall-clock milliseconds. The same-day check here and the show-interval check in
        // AdController both read this value.
        CacheUtil.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * 保存请求超时时间
     */
    public static void saveRequestTimeout(int timeout){
        // A zero or negative timeout is ignored and leaves any timeout stored earlier in place.
        if(timeout>0){
            CacheUtil.putInt(KEY_REQUEST_TIMEOUT, timeout);
        }
    }
    /**
     * 存储请求处理后的广告数据
     */
    public static void saveConfig(AdConfig config) {
        //过滤掉无效数据
        config = filterAndSortAds(config);
        // filterAndSortAds returns null only for a null input, so every non-null config is stored,
        // even one whose ad list is now empty.
        if (config != null) {
            CacheUtil.putString(KEY_OPEN_SCREEN_AD_CONFIG, JsonUtils.toJsonString(config));
        }
    }
    /**
     * 过滤出有效广告，并对广告根据优先级排序
     */
    private static AdConfig filterAndSortAds(AdConfig config){
        if (config == null) {
            return null;
        }
        List<AdConfig.AdEntity> adList = config.getAdList();
        // With no entries the Xq first-show threshold becomes 0. In AdController any Xq count of 0
        // or more meets that threshold, so the SDK ad is chosen whenever the SDK is enabled.
        if (adList == null || adList.size() == 0) {
            config.setAdXqFirstShowTimes(0);
            return config;
        }
        //获得有效广告列表
        List<AdConfig.AdEntity> activeAdList = new ArrayList<>();
        for (AdConfig.AdEntity ad : adList) {
            // Expiry is judged once, at save time. An entry that expires after saving stays cached
            // and is screened again by isWithinTimeWindow when an ad is chosen.
            if (isEntityActive(ad, System.currentTimeMillis())) {
                activeAdList.add(ad);
            }
        }
        // The filtered list replaces the original even when it is empty, so the stored JSON holds
        // only active entries.
        config.setAdList(activeAdList);
        if (activeAdList.size() == 0) {
            config.setAdXqFirstShowTimes(0);
            return config;
        }
        //按优先级数值降序排序，优先级相同时按开始时间升序排序
        Collections.sort(activeAdList, (o1, o2) -> {
            int flag = 0;
            if(o1.getAdPriority()>o2.getAdPriority()){
                flag = -1;
            }else if(o1.getAdPriority()==o2.getAdPriority()) {
                flag = 0;
            }else{
                flag = 1;
            }
            if (flag == 0){
                if (o1.getAdStartTime() < o2.getAdStartTime()) {
                    flag = -1;
                } else if (o1.getAdStartTime() != o2.getAdStartTime()) {
                    flag = 1;
                }
            }
            return flag;
        });
        return config;
    }

    /**
     * 获得缓存过的请求数据
     */
    public AdConfig getConfig() {
        // A missing or empty cached string yields null; any other string is parsed as the JSON
        // written by saveConfig.
        String config = CacheUtil.getString(KEY_OPEN_SCREEN_AD_CONFIG, "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        return JsonUtils.parseObject(config,AdConfig.class);
    }

    /**
     *本地判断单条开屏广告是否有效
     */
    private static boolean isEntityActive(AdConfig.AdEntity ad, long currentTimeMillis) {

        // A null entry is inactive. An end time of 0 means no end and passes whatever the start
        // is.
        if (ad == null) {
            return false;
        }
        //没有结束时间则一直有效
        if (ad.getAdEndTime() == 0L) {
            return true;
        }
        //没有放在有效期
        if (ad.getAdStartTime() < 0L || ad.getAdEndTime() <= currentTimeMillis) {
            return false;
        }
        return true;
    }

    /**
     * 上次展示是否为今天，从未展示时也返回true
     */
    public boolean isSameDayAsLastShow() {
        // A value of 0 means never shown or cleared, and counts as today, so no reset happens. Any
        // timestamp that is not on today's date makes callers zero their daily counts.
        long lastShowTime = CacheUtil.getLong(KEY_LAST_SHOW_TIME, 0L);
        return DateUtils2.isToday(lastShowTime) || lastShowTime == 0;
    }

    /**
     * @param isLogin 是否已登录，按用户类型过滤广告
     * @return 可展示的开屏广告实体，没有时为null
     */
    public AdConfig.AdEntity getAvailableAd(AdConfig adConfig, boolean isLogin) {
        // A null config or a disabled flag yields no ad before any counter is read or reset.
        if (adConfig == null || !adConfig.isAdEnable()) {
            return null;
        }
        int showAllCount = CacheUtil.getInt(KEY_ALL_SHOW_COUNT, 0);
        // If the last show was on an earlier day, the stored total is zeroed before the limit
        // check.
        if (!isSameDayAsLastShow()) {
            //重置广告总显示次数
            showAllCount = 0;
            CacheUtil.putInt(KEY_ALL_SHOW_COUNT, showAllCount);
        }

        // A limit of 0 means unlimited. Example: a limit of 3 with 3 shows today returns null.
        if (adConfig.getAdDayCountLimit() != 0 && showAllCount >= adConfig.getAdDayCountLimit()) {
            //每天广告显示总限制
            return null;
        }
        List<AdConfig.AdEntity> adList = adConfig.getAdList();
        if (adList == null || adList.size() == 0) {
            return null;
        }
        // Per-URL counts are strings keyed by the ad URL. On a new day every value is set to "0"
        // but the keys are kept.
        HashMap<String, String> listShowCounts = CacheUtil.getStringMap(KEY_LIST_SHOW_COUNT);
        //如果不是同一天，重置显示次数
        if (listShowCounts != null && !isSameDayAsLastShow()) {
            for(Map.Entry<String, String> entry: listShowCounts.entrySet()){
                entry.setValue("0");
            }
            CacheUtil.putStringMap(KEY_LIST_SHOW_COUNT, listShowCounts);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The list is in the saved priority order, so the first entry that passes every check
        // wins.
        for (AdConfig.AdEntity ad : adList) {
            //按登录状态过滤用户类型
            if (isLogin) {
                if (ad.getAdUserType() == 3) {
                    continue;
                }
            } else {
                if (ad.getAdUserType() == 2) {
                    continue;
                }
            }
            if (!isWithinTimeWindow(ad, currentTimeMillis)) {//不在展示时间限制内
                continue;
            }
            // Only entries with ad type 1 can be returned. Entries of any other type fall through
            // and are never chosen.
            if (ad.getAdType() == 1) {
                if (listShowCounts != null && listShowCounts.containsKey(ad.getAdUrl())) {
                    String times = listShowCounts.get(ad.getAdUrl());
                    //没有次数限制，或者当前次数小于限制，可以展示
                    if(ad.getAdFrequency() == 0 || TextUtils.isEmpty(times) || StringNumberUtils.parseInt(times) < ad.getAdFrequency()){
                        return ad;
                    }
                }else{
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * A start or end of 0 leaves that side open; otherwise now must be strictly after the start
     * and strictly before the end. Example: start 0, end 5000, now 4000 is true, while start 100,
     * end 0, now 100 is false. A negative start with an end of 0 fails every branch.
     */
    private boolean isWithinTimeWindow(AdConfig.AdEntity ad, long currentTimeMillis) {
        if (ad == null) {
            return false;
        }
        //时间属性全为0 -- 不限制展示时间
        if(ad.getAdStartTime() == 0 && ad.getAdEndTime() == 0){
            return true;
        }
        //广告开启时间大于0，并且小于当前时间；截止展示时间为0，表示不限截止 -- 处于开启时间之后
        if (ad.getAdStartTime() > 0 && ad.getAdStartTime() < currentTimeMillis && ad.getAdEndTime() == 0) {
            return true;
        }
        //广告截止时间大于0，并且大于当前时间；开启展示时间为0，表示不限开启时间 -- 处于有效展示期内
        if (ad.getAdEndTime() > 0 && ad.getAdEndTime() > currentTimeMillis && ad.getAdStartTime() == 0) {
            return true;
        }
        return !(ad.getAdStartTime() == 0 || ad.getAdEndTime() == 0) && (ad.getAdStartTime() < currentTimeMillis && ad.getAdEndTime() > currentTimeMillis);

    }

    /**
     * 没有可展示广告时，若时间内的广告都已达到展示次数上限，则累加星球广告显示次数并上报
     */
    public void onNoAdAvailable(AdConfig adConfig) {
        // Only in-window entries are checked, and user type and ad type are ignored here. The flag
        // stays true when every such entry has a recorded count at or above its frequency, and
        // also when no entry is in its window. Here a frequency of 0 counts as reached once any
        // count is recorded.
        if (adConfig == null) {
            return ;
        }
        List<AdConfig.AdEntity> adList = adConfig.getAdList();
        if (adList == null || adList.size() == 0) {
            return ;
        }
        HashMap<String, String> listShowCounts = CacheUtil.getStringMap(KEY_LIST_SHOW_COUNT);
        boolean allAdShowLimited = true;
        long currentTimeMillis = System.currentTimeMillis();
        for (AdConfig.AdEntity ad : adList) {
            if (ad == null) {
                continue;
            }
            if (!isWithinTimeWindow(ad, currentTimeMillis)) {
                continue;
            }
            if(listShowCounts != null && listShowCounts.containsKey(ad.getAdUrl())){
                String times = listShowCounts.get(ad.getAdUrl());
                //已达到展示次数上限
                if(!TextUtils.isEmpty(times) && StringNumberUtils.parseInt(times) >= ad.getAdFrequency()){
                    continue;
                }
            }
            //存在未达到展示次数上限的广告
            allAdShowLimited = false;
            break;
        }

        // Counting this as an Xq show moves the count toward adXqFirstShowTimes. Once the count
        // reaches it, AdController switches to the SDK ad for the rest of the day.
        if (allAdShowLimited) {
            //全部广告次数限制了：可展示但没有可展示广告
            incrementXqShowCount();
            StatisticsBuilderImpl.create()
                    .module("")
                    .page("")
                    .event("")
                    .send();
        }
    }

    /**
     * 广告展示完成调用
     */
    public static void recordAdShown(AdConfig.AdEntity adEntity){
        // Raises the Xq count and the daily total, then the count for this URL. A missing or empty
        // count becomes 1, and any other is parsed and raised by one, for example "2" to "3". The
        // last show time is recorded last.
        if (adEntity == null) {
            return ;
        }
        incrementXqShowCount();
        incrementAllShowCount();
        HashMap<String, String> listShowCountsMap = CacheUtil.getStringMap(KEY_LIST_SHOW_COUNT);
        if(listShowCountsMap == null){
            listShowCountsMap = new HashMap<>();
        }
        if(listShowCountsMap.containsKey(adEntity.getAdUrl())){
            String times = listShowCountsMap.get(adEntity.getAdUrl());
            String nTime = "";
            if(TextUtils.isEmpty(times)){
                nTime = String.valueOf(1);
            }else{
                nTime = String.valueOf(StringNumberUtils.parseInt(times) + 1);
            }
            listShowCountsMap.put(adEntity.getAdUrl(), nTime);
        }else{
            listShowCountsMap.put(adEntity.getAdUrl(), String.valueOf(1));
        }
        CacheUtil.putStringMap(KEY_LIST_SHOW_COUNT, listShowCountsMap);
        recordLastShowTime();
    }

    /**
     * 星球配置的开屏广告点击跳转
     */
    public static void jumpToAdLink(Activity activity, AdConfig.AdEntity adEntity) {
        // Any earlier deep-link route is cleared before the entry's link is stored. Logged-in
        // users go straight to the main activity and this activity is finished. Other users are
        // sent to login and this activity stays.
        if (activity == null || adEntity == null) {
            return;
        }
        DeepLinkState.getInstance().reset();
        DeepLinkState.getInstance().setRoute(adEntity.getAdLinkUrl());
        if (LoginServiceHelper.hasLogin()) {
            HomeServiceHelper.startMainActivity(activity);
            activity.finish();
        } else {
            LoginServiceHelper.pageLogin(activity, true ,true);
        }
    }

    /**
     * 判断界面Class不在排除列表内
     */
    public static boolean canShowAdOn(Activity activity) {
        // A null activity returns false. The fixed exclusions compare exact classes, so subclasses
        // of those activities are not excluded; login pages are checked through
        // LoginServiceHelper.
        if (activity == null) {
            return false;
        }
        Class showCls = activity.getClass();
        return !(showCls == LaunchActivity.class
                || showCls == PermissionChangedActivity.class
                || showCls == PermissionActivity.class
                || showCls == HotStartAdActivity.class
                || showCls == CloudChargeNativeExpressSingleInstanceAffinityActivity.class
                || showCls == CloudChargeRewardVideoSingleInstanceAffinityActivity.class
                || showCls == CloudChargeSplashSingleInstanceAffinityActivity.class
                || LoginServiceHelper.isLoginPage(showCls)) && !isBlockedActivity(showCls);
    }

    private static boolean isBlockedActivity(Class clazz) {
        if (clazz == null) {
            return false;
        }
        // The block set is rebuilt from the three SDK helpers on every call. It is matched against
        // Class.getName(), the fully qualified class name.
        Set<String> activitiesBlockAd = new HashSet<>();
        activitiesBlockAd.addAll(OsSdkHelper.getWindowActivities());
        activitiesBlockAd.addAll(CleanSdkHelper.getWindowActivities());
        activitiesBlockAd.addAll(MobAdsSdkHelper.getWhiteActivities());
        if (activitiesBlockAd.isEmpty()) {
            return false;
        }

        return activitiesBlockAd.contains(clazz.getName());
    }

}
