/*
 * Stores the interstitial ad config as JSON in the cache and answers whether each kind of ad may
 * show now. allowCommonAd gates every path in InsertScreenAdPresenter: the ad SDK must be
 * initialised, ads enabled, today's show count under the daily limit, and enough time passed since
 * the last show. recordShowTime, which the dialog calls when an ad appears, writes the last show
 * time and the per-day count under two cache keys. getDayShowCount treats a last show before today
 * as a count of zero, so the limit resets each day. The cold, hot and exit checks add their own
 * interval conditions on top.
 */
package com.seltarel.light2345.main.screenad;

import android.app.Activity;
import android.text.TextUtils;

import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.base.HomeApplicationLike;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.launch.LaunchTracker;
import com.seltarel.light2345.main.bean.InsertScreenConfig;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;

import popup.manager.core.PopupViewManager;

public class InsertScreenHelper {

    private static final String TAG = "InsertScreenHelper";

    public static void clearInsertScreenConfig(){
        CacheUtil.remove(CacheUtil.prefixKey("insert_screen_config"));
    }

    public static boolean allowHotStartAd(InsertScreenConfig config) {
        // The global enable flag and the hot-start flag must both be on, and the interval reported
        // by HomeApplicationLike must strictly exceed the configured one.
        return config != null && config.adInsertStartEnable && config.adHotStartEnable && HomeApplicationLike.getInstance().getHotStartInterval() > config.adHotStartInterval;
    }

    public static void saveConfig(InsertScreenConfig config) {
        if (config != null) {
            CacheUtil.putString(CacheUtil.prefixKey("insert_screen_config"), JsonUtils.toJsonString(config));
        }
    }

    public static InsertScreenConfig getConfig() {
        String config = CacheUtil.getString(CacheUtil.prefixKey("insert_screen_config"));
        // An empty or missing cache entry yields null, and the presenter then shows no ad at all.
        return TextUtils.isEmpty(config) ? null : JsonUtils.parseObject(config, InsertScreenConfig.class);
    }

    private static int getDayShowCount() {
        long lastShowTime = CacheUtil.getLong(CacheUtil.prefixKey("insert_screen_last_show_time"), 0L);
        //当天显示过广告
        if (DateUtils2.isToday(lastShowTime)) {
            return CacheUtil.getInt(CacheUtil.prefixKey("insert_screen_show_count"), 0);
        } else {
            return 0;
        }
    }

    public static boolean allowExitAppAd(InsertScreenConfig config) {
        // The milliseconds elapsed since the last recorded exit attempt are compared directly with
        // adExitAppInterval.
        return config != null && System.currentTimeMillis() - CacheUtil.getLong("key_exit_app_time") > config.adExitAppInterval;
    }

    public static boolean allowCommonAd(InsertScreenConfig config) {
        if (MobAdsSdkHelper.isInitialized()) {
            if (config != null) {
                if (config.adInsertStartEnable) {
                    int todayShowCount = getDayShowCount();//当天已显示次数
                    // Example: with adDayCountLimit 3 and three shows already today, the count
                    // check fails and the ad is refused.
                    if (todayShowCount < config.adDayCountLimit) {
                        long lastShowTime = CacheUtil.getLong(CacheUtil.prefixKey("insert_screen_last_show_time"), 0L);
                        // A zero time means no show has been recorded. Math.abs keeps a clock
                        // moved backwards from blocking ads: with the last show at 10,000 ms and
                        // now at 4,000 ms, the gap counts as 6,000 and is compared with
                        // adShowInterval.
                        if (lastShowTime == 0 || Math.abs(System.currentTimeMillis() - lastShowTime) > config.adShowInterval) {
                            return true;
                        }
                    } else {
                        Logger.t(TAG).d("allowCommonAd,adDayCountLimit check failed");
                    }
                } else {
                    Logger.t(TAG).d("allowCommonAd,adInsertStartEnable is false");
                }
            } else {
                Logger.t(TAG).d("allowCommonAd,config is null");
            }
        } else {
            Logger.t(TAG).d("allowCommonAd,moblie sdk init failed");
        }
        return false;
    }

    public static void recordShowTime(long showTime) {
        //设置今天显示次数
        int todayShowCount = getDayShowCount();
        CacheUtil.putLong(CacheUtil.prefixKey("insert_screen_last_show_time"), showTime);
        CacheUtil.putInt(CacheUtil.prefixKey("insert_screen_show_count"), todayShowCount + 1);
    }

    public static boolean allowColdStartAd(InsertScreenConfig config) {
        // Mirrors allowHotStartAd, but uses the cold-start flag and LaunchTracker's cold-start
        // interval.
        return config != null && config.adInsertStartEnable && config.adColdStartEnable && LaunchTracker.getColdStartInterval() > config.adColdStartInterval;
    }

    public static void removeInsertScreenPopup(Activity activity) {
        // This only acts when the given activity is the SDK's translucent holder activity. The
        // popup is then removed from the application's top activity, not from the activity passed
        // in.
        if (activity instanceof CloudTranslucentFragmentActivity) {
            //手动dismiss弹窗
            Activity curActivity = BaseApplicationLike.getInstance().getTopActivity();
            if (curActivity instanceof BaseActivity) {
                PopupViewManager popupViewManager = ((BaseActivity) curActivity).getPopupViewManager();
                if (popupViewManager != null)
                    popupViewManager.removePopupById("insert_screen_ad");
            }
        }
    }
}
