/*
 * Runs startup reporting tasks for the launch screen, which calls startCloudConfigService, init
 * and reportUid in that order and later startSyncIfNeeded. reportUid sends a one-time app-active
 * report for users not logged in, polling until a statistics uid exists and keeping a persisted
 * flag so it is sent only once. The activity is held weakly and is used only as the context for
 * starting the cloud-config service.
 */
package com.seltarel.light2345.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.service.ActivationServiceHelper;
import com.seltarel.light2345.cloud.service.CloudConfigService;
import com.seltarel.light2345.invite.ClipboardInviteChecker;
import com.seltarel.light2345.main.notify.NotificationPresenter;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.sdk.AdhocSdkHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 上报uid用户活跃接口
 */
public class UidReporter {
    static final String TAG = "m4nh";

    /**
     * Weak, so this reporter does not keep a finished activity alive; getActivity returns null
     * once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Polling subscription from reportUid, disposed only from inside its own subscriber.
     */
    private Disposable disposable;

    public UidReporter(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
    private void initSdk() {
        AdhocSdkHelper.init(AppContextHolder.getApplication());
    }

    public void reportUid() {
        if (LoginServiceHelper.hasLogin()) {
            Logger.t(TAG).i("reportUid，has login");
            return;
        }
        // The flag is written only on success, so a failed report is tried again on a later
        // launch.
        boolean reportStatus = CacheUtil.getBoolean(CacheUtil.getMainKeepMmkv(), "key_report_uid_status");
        if (reportStatus) {
            Logger.t(TAG).i("reportUid，has report");
            return;
        }
        // 轮询等待uid可用后上报
        disposable = io.reactivex.Observable.intervalRange(0L, 3L, 5000L, 5000L, TimeUnit.MILLISECONDS)
                .filter((Predicate<Long>) aLong -> !TextUtils.isEmpty(WlbStatisticsHelper.getWlbUid(AppContextHolder.getApplication())))
                .subscribe((Consumer<Long>) aLong -> {
                    // 停止轮询并上报
                    if (disposable != null && !disposable.isDisposed()) {
                        // intervalRange(0, 3, 5000, 5000 ms) ticks at 5, 10 and 15 seconds, and
                        // the filter passes a tick only when the uid is non-empty. If the uid
                        // appears by 10 seconds, that tick disposes the poll and reports once; if
                        // it is still empty at 15 seconds, nothing is reported this launch.
                        disposable.dispose();
                    }
                    // The report runs whether or not the activity is still alive, because only the
                    // application context is used above.
                    MainApi.reportAppActive(new BaseCallback<CommonResponse<Object>>() {
                        @Override
                        public void onError(int code, String errorMsg) {
                            Logger.t(TAG).e("report uid error,code:" + code + ",msg:" + errorMsg);
                        }

                        @Override
                        public void onSuccess(CommonResponse<Object> response) {
                            Logger.t(TAG).i("report uid success");
                            CacheUtil.putBoolean(CacheUtil.getMainKeepMmkv(), "key_report_uid_status", true);
                        }
                    });
                });
    }

    public void startCloudConfigService() {
        // Only logged-in users get the cloud-config service; the activity must still exist and be
        // usable.
        if (!LoginServiceHelper.hasLogin()) return;
        Context context = getActivity();
        if (!AppContextHolder.isContextSafe(context)) return;
        try {
            // Any Throwable from startService is caught and printed, so launch continues if the
            // service cannot start.
            context.startService(new Intent(context, CloudConfigService.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startSyncIfNeeded() {

        // recordFirstLaunch is called before activationReport.
        if (LaunchTracker.isFirstLaunch()) {
            LaunchTracker.recordFirstLaunch();

            ActivationServiceHelper.activationReport();
        }
    }

    public void init() {
        new ClipboardInviteChecker().checkClipboardInvite();
        new NotificationPresenter().reportNotificationStatus();
        initSdk();
    }
}
