/*
 * Sets up process-wide services when the application starts, running a fixed sequence of init
 * steps before handing control to the base class's onCreate. initBuildConfig copies the
 * compile-time BuildConfig flags into the shared AppGlobals fields that later steps read. The
 * channel is resolved once and then passed to both statistics SDKs. createSelfProcess is a
 * separate hook that only runs the develop-time setup.
 */
package com.seltarel.light2345.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seltarel.light2345.alive.AliveSdkHelper;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.fix.BugFixManager;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.LogConfig;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.sdk.CleanSdkHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.OsSdkHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashSet;
import java.util.Set;

public class RealApplicationLike extends BaseApplicationLike {

    /**
     * Passes every start-up and patch-loading argument straight to BaseApplicationLike without
     * keeping any of them here.
     */
    public RealApplicationLike(Application application, int tinkerFlags, boolean
            isTinkerLoadVerifyFlag, long applicationStartElapsedTime, long
                                       applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, isTinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected void createSelfProcess() {
        initDevelop();
    }

    /**
     * The order matters. initBuildConfig must run before initEnvSwitchSdk and initStatistics,
     * because they read AppGlobals.isDebugLogEnabled. initChannel must run before initStatistics,
     * which reads ChannelUtils.getChannel(). super.onCreate runs last, after all of these services
     * exist.
     */
    @Override
    public void onCreate() {
        initStrictMode();
        fixBug();
        initBuildConfig();
        initCommonContext();
        initChannel();
        initCache();
        initLog();
        initEnvSwitchSdk();
        initRouter();
        initStatistics();
        super.onCreate();
    }

    private void fixBug() {
        BugFixManager.init(mApplication);
    }

    private void initLog() {
        LogConfig.init();
    }

    private void initStrictMode() {

    }

    private void initEnvSwitchSdk() {
        EnvSwitchSdkHelper.init(mApplication, AppGlobals.isDebugLogEnabled);
    }

    private void initBuildConfig() {
        // A chained assignment. isDebugLogEnabled, isNightMode and isDebug all take
        // BuildConfig.DEBUG, which is false in this build.
        AppGlobals.isDebugLogEnabled = AppGlobals.isNightMode = AppGlobals.isDebug = BuildConfig.DEBUG;
        AppGlobals.packageName = BuildConfig.APPLICATION_ID;
        AppGlobals.buildType = BuildConfig.BUILD_TYPE;
        AppGlobals.appKey = BuildConfig.APP_NAME;
        // Sets versionCode to the int 70502 and appVersionCode to its string form "70502" in one
        // statement.
        AppGlobals.appVersionCode = String.valueOf(AppGlobals.versionCode = BuildConfig.VERSION_CODE);
        AppGlobals.appVersionName = AppGlobals.versionName = BuildConfig.VERSION_NAME;
        AppGlobals.buildTime = BuildConfig.BUILD_TIME;
        AppGlobals.isCrashReport = BuildConfig.IS_CRASH_REPORT;
        AppGlobals.isMock = BuildConfig.IS_MOCK;
        AppGlobals.flavor = BuildConfig.FLAVOR;
        // isUpgradeRequired and isDownloadOnlyWifi both take IS_DEBUG_TOOLS, so they are always
        // equal after this runs.
        AppGlobals.isUpgradeRequired = AppGlobals.isDownloadOnlyWifi = BuildConfig.IS_DEBUG_TOOLS;
        AppGlobals.isLogEnabled = BuildConfig.IS_LOG_ENABLED;
        AppGlobals.isOfflineMode = BuildConfig.IS_ANALYTICS_ON;
        AppGlobals.isPreview = BuildConfig.IS_PREVIEW;
        AppGlobals.flavorA = BuildConfig.FLAVOR_A;
        AppGlobals.extraConfigA = BuildConfig.EXTRA_CONFIG_A;
        AppGlobals.extraConfigB = BuildConfig.EXTRA_CONFIG_B;
        AppGlobals.isTestEnv = BuildConfig.IS_STAGING;
        // Set to false on every start, whatever value it held before.
        AppGlobals.isFirstLaunch = false;
    }

    private void initCommonContext() {
        AppContextHolder.init(mApplication);
    }

    private void initChannel() {
        ChannelUtils.initChannel(mApplication, BuildConfig.CHANNEL_KEY);
    }

    private void initCache() {
        CacheUtil.init(mApplication);
    }

    /**
     * Reads the channel once so that both statistics SDKs report the same value.
     */
    private void initStatistics() {
        String channel = ChannelUtils.getChannel();
        init50bang(channel);
        initUmeng(channel);
    }

    private void initRouter() {
        ArouterHelper.init(mApplication);
    }

    private void initDevelop() {
        disableDebugApiDialog();
    }

    private void disableDebugApiDialog() {
    }

    /**
     * Configuration setters run before WlbStatisticsHelper.init so that init sees them. The pass
     * id is set after init, and the start-up event is tracked last.
     */
    private void init50bang(String channel) {
        WlbStatisticsHelper.setMainChannel(channel);
        WlbStatisticsHelper.setProcessMonitorEnabled(CloudConfigHelper.getInstance().isWlbProcessMonitorOn());
        WlbStatisticsHelper.setDebugEnabled(AppGlobals.isDebugLogEnabled);

        // A HashSet merges the Activity classes from four helpers, so a class listed by more than
        // one helper is stored only once.
        Set<Class<? extends Activity>> activityBlackSet = new HashSet<>();
        activityBlackSet.addAll(OsSdkHelper.getAllActivities());
        activityBlackSet.addAll(CleanSdkHelper.getAllActivities());
        activityBlackSet.addAll(AliveSdkHelper.getBlackActivityClasses());
        activityBlackSet.addAll(MobAdsSdkHelper.getLiveBlackActivities());
        WlbStatisticsHelper.setActivityBlackList(activityBlackSet);
        WlbStatisticsHelper.init(mApplication);
        WlbStatisticsHelper.setPassId2(mApplication, SessionManager.getInstance().getCookieUid());

        EventTracker.track("jk", "application", null, null, "cs", null);
    }

    private void initUmeng(String channel) {
        // The app key comes from a string resource rather than BuildConfig, so it can differ per
        // resource set.
        String key = mApplication.getResources().getString(R.string.umeng_app_key);
        UMConfigure.init(mApplication, key, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(AppGlobals.isDebugLogEnabled);
        UMConfigure.setEncryptEnabled(false);
        // AUTO mode makes the analytics SDK collect page views by itself instead of needing manual
        // page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
