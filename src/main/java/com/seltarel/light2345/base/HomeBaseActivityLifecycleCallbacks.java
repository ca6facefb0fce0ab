/*
 * Tracks activity transitions across the app to detect returns from the background.
 * currentActivity is cleared when the last resumed activity stops. A resume that finds it null
 * counts as a return: it records the hot-start interval, runs the permission check that can lead
 * to a hot-start ad, and may show the clipboard dialog. In offline mode each pause schedules a
 * timer under KEY_AUTO_QUIT_TASK that reports memory-monitor completion if the app is still in the
 * background, and each resume cancels it.
 */
package com.seltarel.light2345.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.ad.helper.AdController;
import com.seltarel.light2345.apm_memory.ApmMemoryManager;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.utils.ProcessUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.clipboard.ClipboardMonitor;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.galdetix.epermission.callback.MultiPermissionCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class HomeBaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String KEY_AUTO_QUIT_TASK = "key_auto_quit_task";
    /**
     * Null means no activity is treated as visible. It is also null at first launch, so the first
     * resume counts as a return from the background.
     */
    private Activity currentActivity;

    private BaseObserver<Long> autoQuitObserver;

    /**
     * Stays 0 until the first stop, so the first resume's interval is roughly the current epoch
     * time in milliseconds.
     */
    private long lastStopTime;
    private long hotStartInterval;
    /**
     * 10 * 60 = 600 seconds.
     */
    public static final long AUTO_QUIT_SECONDS = 10 * 60l; // 后台10分钟

    private void scheduleAutoQuit() {
        if (!AppGlobals.isOfflineMode) {
            return;
        }
        // 启动防抖定时器
        DisposableManager.getInstance().remove(KEY_AUTO_QUIT_TASK);
        autoQuitObserver = new BaseObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                // Checked when the timer fires, 600 seconds after the last pause. Reporting
                // happens only if the app is not in the foreground at that moment.
                if (!ProcessUtils.isAppInForeground(AppContextHolder.getApplication2())) {
                    ApmMemoryManager.getInstance().reportFinish();
                }
            }
        };
        Observable.timer(AUTO_QUIT_SECONDS, TimeUnit.SECONDS)
                .subscribe(autoQuitObserver);
        DisposableManager.getInstance().add(KEY_AUTO_QUIT_TASK, autoQuitObserver);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity recreated from saved state while this login-page check holds is finished,
        // and the app restarts from the launch activity instead.
        if (LoginServiceHelper.isUserCenterLoginPageChecked(activity)) {
            if (savedInstanceState != null) {
                HomeServiceHelper.startAppFromLaunch(activity);
                activity.finish();
                return;
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 取消自动退出
        DisposableManager.getInstance().remove(KEY_AUTO_QUIT_TASK);

        boolean fromBackground = false;
        if (currentActivity == null) {
            fromBackground = true;
        }
        currentActivity = activity;
        if (fromBackground) {
            requestPermissionsForAd(activity);
            long now = System.currentTimeMillis();
            // The time since the last recorded stop.
            hotStartInterval = Math.abs(now - lastStopTime);
        }

        // The clipboard dialog appears on a return from the background or on any MainActivity
        // resume, and only when ClipboardMonitor allows it.
        if ((fromBackground || activity instanceof MainActivity)
                && ClipboardMonitor.canShowDialog(activity)) {
            if (activity.getWindow() != null) {
                // Posting defers the check until after this callback returns. The dialog then uses
                // currentActivity at callback time, which may differ from the activity that
                // posted.
                activity.getWindow().getDecorView().post(() -> {
                    ClipboardMonitor.checkClipboard((matched, url) ->
                            ClipboardMonitor.showClipboardDialog(currentActivity, matched, url));
                });
            }
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        scheduleAutoQuit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only a stop of the last resumed activity clears it. When switching from A to B, B
        // resumes before A stops, so A's stop leaves currentActivity as B and no background return
        // is recorded.
        if (currentActivity == activity) {
            currentActivity = null;
            lastStopTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clearScreenAd(activity);
    }

    private void requestPermissionsForAd(Activity activity) {
        HomeServiceHelper.onResumeCheck(activity, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> list) {
                if (AppContextHolder.isContextSafe(activity) && AdConfigStore.canShowAdOn(activity)) {
                    AdController controller = new AdController();
                    // lastStopTime is when the app last went to the background, which the ad
                    // controller receives.
                    controller.tryShowHotStartAd(activity, lastStopTime);
                }
            }

            @Override
            public void onPermissionsDenied(List<String> list, List<String> list1) {
            }
        });
    }

    public long getHotStartInterval() {
        return hotStartInterval;
    }

    private void clearScreenAd(Activity activity) {
        InsertScreenHelper.removeInsertScreenPopup(activity);
    }
}
