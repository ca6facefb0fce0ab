/*
 * Application delegate that runs startup in three stages. onCreate sets the static instance, sets
 * up the voice SDK and pre-initialises keep-alive. onCreateNotMainProcess initialises only the
 * game SDK. onCreateSelfThread runs the remaining SDK setup in a fixed sequence, ending with
 * keep-alive, clean and OS SDKs. It also owns the activity lifecycle callbacks and exposes their
 * hot-start interval.
 */
package com.seltarel.light2345.base;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.epermission.EPermission;
import com.seltarel.light2345.alive.AliveSdkHelper;
import com.seltarel.light2345.apm_memory.ApmMemoryManager;
import com.seltarel.light2345.baseservice.base.AbstractApplicationLike;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.launch.LaunchTracker;
import com.seltarel.light2345.news.StarNewsHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.OsSdkHelper;
import com.seltarel.light2345.sdk.CleanSdkHelper;
import com.seltarel.light2345.sdk.GameZoneSdkHelper;
import com.seltarel.light2345.sdk.TrialTaskSdkHelper;
import com.seltarel.light2345.sdk.BookVoiceSdkHelper;
import com.seltarel.light2345.sdk.FastH5SdkHelper;
import com.valnelix.downloads.DownloadManager;

import java.util.Calendar;
import java.util.Random;

public class HomeApplicationLike extends AbstractApplicationLike {

    /**
     * Assigned in onCreate, so getInstance returns null before that runs.
     */
    private static HomeApplicationLike mHomeApplicationLike;

    public static HomeApplicationLike getInstance() {
        return mHomeApplicationLike;
    }

    private HomeBaseActivityLifecycleCallbacks mHomeBaseActivityLifecycleCallbacks;

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        mHomeApplicationLike = this;
        BookVoiceSdkHelper.init(mContext);
        // Keep-alive pre-initialisation happens here, ahead of the full AliveSdkHelper.init near
        // the end of onCreateSelfThread.
        AliveSdkHelper.preInit(application);
    }

    @Override
    public void onCreateNotMainProcess(Application application) {
        GameZoneSdkHelper.initGameSdk(application);
    }

    @Override
    public void onCreateSelfThread(Application application) {
        initDownloadStatus();
        initConfig();
        // Until this runs the callbacks field is null, and getHotStartInterval returns 0.
        registerActivityLifecycleCallbacks();
        initAntiCheat();
        initNewsFeedAndMobileSdk();
        initPermissionSdk();
        initGameSdk();
        initFastH5Sdk();
        initApmMemory();

        //保活sdk初始化
        AliveSdkHelper.init(application);

        CleanSdkHelper.init(application);

        OsSdkHelper.init(application);

    }

    /**
     * 初始化 下载状态
     */
    private void initDownloadStatus() {
        DownloadManager.getInstance(mContext).initDownloadStatus();
    }

    private void initConfig() {
        LaunchTracker.recordStartInfo();
        LaunchTracker.recordColdStart();
    }

    private void registerActivityLifecycleCallbacks() {
        mHomeBaseActivityLifecycleCallbacks = new HomeBaseActivityLifecycleCallbacks();
        mContext.registerActivityLifecycleCallbacks(mHomeBaseActivityLifecycleCallbacks);
    }

    private void initAntiCheat() {
        AntiCheatClient.init(AppGlobals.isNightMode, mContext, jsonObject -> {
            WlbStatisticsHelper.fillDeviceInfo(AppContextHolder.getApplication2(), jsonObject);
        });
    }

    private void initPermissionSdk() {
        EPermission.setDebug(AppGlobals.isNightMode);
        EPermission.init(mContext);
    }

    private void initNewsFeedAndMobileSdk() {
        StarNewsHelper.init(mContext);
        MobAdsSdkHelper.init(mContext);
        TrialTaskSdkHelper.init(mContext);
        // Only a stored cookie uid logs the ad and trial-task SDKs in. The news SDK also needs a
        // stored phone number. With an empty uid none of them is logged in.
        String uid = SessionManager.getInstance().getCookieUid();
        if (!TextUtils.isEmpty(uid)) {
            MobAdsSdkHelper.setPassId(uid);
            TrialTaskSdkHelper.login(uid);
            String phone = SessionManager.getInstance().getLoginPhone();
            if (!TextUtils.isEmpty(phone)) {
                StarNewsHelper.login(phone, uid);
            }
        }
    }

    private void initGameSdk() {
        //初始化游戏sdk
        GameZoneSdkHelper.init(mContext);
    }

    private void initFastH5Sdk() {
        //初始化Fast H5
        FastH5SdkHelper.init(mContext, AppGlobals.isNightMode);
    }

    private void initApmMemory(){
        //是否开启内存监控（采样）
        int day  = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The default 0 never equals a day of month (1 to 31), so the first run always takes the
        // else branch and stores today.
        int saveDay = CacheUtil.getInt(CacheUtil.getMainKeepMmkv(), "key_apm_memory_save_day", 0);
        // Night mode forces the switch on. Otherwise nextInt(20) returns 0 to 19 and only 6
        // matches, giving a 1-in-20 draw.
        boolean result = AppGlobals.isNightMode || new Random().nextInt(20) == 6;
        // One decision per day of month. Example: stored day 14, today 14, stored switch false, so
        // the result is false even if the draw hit 6. On another day the new day is stored and the
        // fresh draw stands.
        if(day == saveDay){
            result = CacheUtil.getBoolean(CacheUtil.getMainKeepMmkv(), "key_apm_memory_switch", result);
        }else{
            CacheUtil.putInt(CacheUtil.getMainKeepMmkv(), "key_apm_memory_save_day", day);
        }
        CacheUtil.putBoolean(CacheUtil.getMainKeepMmkv(), "key_apm_memory_switch", result);
        // The switch is saved either way, but monitoring starts only when the switch and offline
        // mode both hold.
        ApmMemoryManager.getInstance().init(mContext, result && AppGlobals.isOfflineMode);
    }

    public long getHotStartInterval() {
        // Returns 0 while the lifecycle callbacks are not yet registered.
        return mHomeBaseActivityLifecycleCallbacks == null ? 0 : mHomeBaseActivityLifecycleCallbacks.getHotStartInterval();
    }
}
