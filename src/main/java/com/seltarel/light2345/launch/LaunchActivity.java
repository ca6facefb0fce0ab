/*
 * Launch screen that decides whether startup may go on, runs permission checks, optionally shows
 * an environment-switch button, and then starts silent login and the splash ad before moving to
 * the main or login page. initViews stores any deep link and, if shouldCheckPrivacy and
 * dealDeepLink both pass, calls initServices, which ends with the permission request; its success
 * and failure callbacks lead to showEnvSwitchEntry and then startInitialization. tryNavigate jumps
 * only when adProcessed is true and waitingSilentLogin is false. The ad callbacks, the
 * silent-login timer, the login-fail event and onResume each change these flags, so whichever path
 * clears the last one triggers the jump. release runs once, from onStop while finishing or from
 * onDestroy.
 */
package com.seltarel.light2345.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.ad.helper.AdController;
import com.seltarel.light2345.ad.interfaces.IAdShowCallback;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.event.SilentUnionLoginFailEvent;
import com.seltarel.light2345.baseservice.core.network.CacheKeyCrypto;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;
import com.seltarel.light2345.baseservice.service.ImServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.ErrorCodeHandler;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.LaunchSpeedUtils;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.permission.NecessaryPermission;
import com.seltarel.light2345.permission.PermissionControl;
import com.seltarel.light2345.utils.LaunchApm;
import permission.sdk.core.util.PrivacyAgreementStore;
import popup.manager.core.PopupViewManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Route path through which ARouter can open this screen.
 */
@Route(path = "/main/launch")
public class LaunchActivity extends BaseActivity {

    private static final String TAG = "LaunchActivity";
    /**
     * 静默登录等待时长（毫秒）
     */
    public static final int SILENT_LOGIN_WAIT_MS = 1500;

    /**
     * Created on first showSplashAd and reused if startInitialization runs again; release frees it
     * and sets it to null.
     */
    private AdController adHelper;

    /**
     * Set when the environment-switch button is tapped, which cancels the delayed start; onResume
     * then clears it and runs startInitialization once.
     */
    private boolean needRestart;
    /**
     * Set only when the ad ran its time or was skipped, not when there was no ad or it failed;
     * gotoLogin passes it to pageLogin.
     */
    private boolean adFinished = false;
    /**
     * Starts true and is false between onPause and onResume; while false, the SDK ad's time-finish
     * callback leaves navigation to onResume.
     */
    private boolean resumed = true;
    /**
     * Holds the delayed startInitialization so a tap on the environment-switch button can remove
     * it before it runs.
     */
    private Runnable timeoutTask;
    private UidReporter uidReporter;
    /**
     * Created in requestPermissions; release frees it and sets it to null.
     */
    private PermissionControl permissionControl;
    /**
     * 是否正在等待静默登录结果
     */
    private boolean waitingSilentLogin = false;

    private PopupViewManager popupViewManager;

    /**
     * 广告处理完成标志
     */
    private boolean adProcessed = false;

    /**
     * 清理标志，防止重复清理
     */
    private boolean cleanedUp = false;

    /**
     * Silent login runs before the ad so waitingSilentLogin is already set if an ad callback calls
     * tryNavigate right away. This method can run twice, after an environment switch, so event-bus
     * registration uses the if-not-registered form.
     */
    private void startInitialization() {
        LaunchSpeedUtils.reportPermission();
        EventBusUtils.registerIfNotRegistered(this);
        uidReporter.startSyncIfNeeded();
        trySilentLogin();
        ImServiceHelper.login();
        showSplashAd();
    }

    private void showSplashAd() {
        Logger.t(TAG).d("开始处理开屏广告流程");
        // 标记广告开始
        LaunchSpeedUtils.markAdStart();


        // Reused when startInitialization runs again, so a second run shows the ad through the
        // same controller.
        if (adHelper == null) {
            adHelper = new AdController();
        }
        adHelper.showAd(this, new IAdShowCallback() {
            @Override
            public void onNoAdShow() {
                // With no ad, waitingSilentLogin is left as is, so if silent login is still
                // pending the jump waits for the timer or a later call.
                adProcessed = true;
                LaunchSpeedUtils.setAdShown(false);
                LaunchSpeedUtils.reportLaunchAd();
                Logger.t(TAG).d("无广告");
                tryNavigate();
            }

            @Override
            public void onSdkAdTimeFinish() {
                Logger.t(TAG).i("广告(SDK)时间结束");
                LaunchSpeedUtils.reportLaunchAd();
                adProcessed = true;
                // If the activity is paused, for example after the user left through the ad, only
                // adProcessed is set here; onResume then sees it and calls tryNavigate.
                if (resumed) {
                    waitingSilentLogin = false;
                    adFinished = true;
                    tryNavigate();
                }
            }

            @Override
            public void onPlanetAdTimeFinish() {
                Logger.t(TAG).i("广告(星球)时间结束");
                LaunchSpeedUtils.reportLaunchAd();

                // Unlike the SDK ad, this path navigates whether or not the activity is resumed.
                adProcessed = true;
                waitingSilentLogin = false;
                adFinished = true;
                tryNavigate();
            }

            @Override
            public void onAdFail(String msg) {
                // A failure counts as a finished ad so startup is not blocked, while adFinished
                // stays false.
                adProcessed = true;
                LaunchSpeedUtils.setAdShown(false);
                LaunchSpeedUtils.reportLaunchAd();
                Logger.t(TAG).d("广告失败：" + msg);
                tryNavigate();
            }

            @Override
            public void onPlanetAdClick(AdConfig.AdEntity data) {
                Logger.t(TAG).i("广告(星球)点击");
                // A click clears the login wait but does not set adProcessed, so the jump still
                // waits for a time-finish, skip or onResume call after the ad is done.
                waitingSilentLogin = false;
                if (data != null) AdConfigStore.jumpToAdLink(LaunchActivity.this, data);
            }

            @Override
            public void onSdkAdClick() {
                Logger.t(TAG).i("广告(SDK)点击");
                waitingSilentLogin = false;
            }

            @Override
            public void onSkipClick() {
                // Skip is handled like a completed ad: it clears the login wait and navigates at
                // once.
                Logger.t(TAG).d("点击跳过广告");
                LaunchSpeedUtils.reportLaunchAd();
                adProcessed = true;
                waitingSilentLogin = false;
                adFinished = true;
                tryNavigate();
            }
        });

    }


    /**
     * 处理深度链接
     */
    private boolean dealDeepLink() {
        // When this screen sits above other activities in its task and no deep-link route is
        // stored, it closes itself and returns false, so initViews skips initServices; with a
        // stored route, startup continues.
        if (!isTaskRoot() && TextUtils.isEmpty(DeepLinkState.getInstance().getRoute())) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * The permission request comes last because the rest of startup, the splash ad and navigation,
     * runs from its callbacks.
     */
    private void initServices() {
        uidReporter = new UidReporter(this);
        uidReporter.startCloudConfigService();
        uidReporter.init();
        uidReporter.reportUid();
        LaunchApm.recordCreate();
        requestPermissions();
    }

    private void release() {
        // onStop while finishing and onDestroy both call this, so the flag makes the second call
        // return at once.
        if (cleanedUp) return;
        cleanedUp = true;

        clearPendingMessages();
        EventBusUtils.unregisterIfRegistered(this);
        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }
        if (permissionControl != null) {
            permissionControl.release();
            permissionControl = null;
        }
    }

    private boolean shouldCheckPrivacy() {
        // Returns true only when ErrorCodeHandler.showErrorDialog returns false for the key built
        // from these arguments; when it returns true, initViews stops and no services start.
        return !ErrorCodeHandler.showErrorDialog(CacheKeyCrypto.buildKey("3", false, "1"));
    }

    @Override
    public PopupViewManager getPopupViewManager() {
        // Created on first request and released on each onResume once it exists.
        if (popupViewManager == null) {
            popupViewManager = new PopupViewManager();
        }
        return popupViewManager;
    }

    /**
     * 动态权限
     */
    private void requestPermissions() {
        // 标记权限检查开始
        LaunchSpeedUtils.markPermissionStart();

        // Disagreement and errors close the screen, while both failure and success go on to
        // showEnvSwitchEntry, so a failed check does not stop startup.
        permissionControl = new PermissionControl(this, new NecessaryPermission.CheckPermissionCallBack() {
            @Override
            public void onDisagree() {
                //不同意，直接退出
                finish();
            }

            @Override
            public void onError() {
                //出错，直接退出
                finish();
            }


            @Override
            public void onFailed() {
                showEnvSwitchEntry();
            }

            @Override
            public void onSuccess() {
                showEnvSwitchEntry();
            }
        });
        permissionControl.fetchConfigAndCheckPermission();
    }

    /**
     * 尝试静默登录
     */
    private void trySilentLogin() {
        // Already logged in: no silent login is tried and waitingSilentLogin stays false, so only
        // the ad gates navigation.
        if (LoginServiceHelper.hasLogin()) {
            return;
        }
        LoginServiceHelper.removeAccount();
        // A true result means an attempt was started and its outcome comes later; only then does
        // navigation wait.
        boolean loginSuccess = LoginServiceHelper.silentUnionLogin((Context) this);
        if (loginSuccess) {
            waitingSilentLogin = true;
            // After 1500 ms this clears the wait and calls tryNavigate. Example: the ad ends at
            // 800 ms and tryNavigate returns because of the wait, then at 1500 ms this runnable
            // makes the jump. The context check skips it once the activity is no longer usable.
            postRunnable(() -> {
                if (AppContextHolder.isContextSafe(this)) {
                    waitingSilentLogin = false;
                    Logger.t(TAG).d("静默联合登录等待时间已到");
                    tryNavigate();
                }
            }, SILENT_LOGIN_WAIT_MS);
            Logger.t(TAG).d("开始静默联合登录，等待时长：" + SILENT_LOGIN_WAIT_MS);
        } else {
            Logger.t(TAG).d("不支持静默登录");
        }
    }

    /*
     * 跳转主界面
     */
    private void gotoMain() {
        // 释放静默联合登录
        LoginServiceHelper.releaseSilentUnionLogin();
        // Login cleanup, cookie refresh, account update and the statistics id run even when the
        // context check below fails; only the launch and finish are skipped.
        Logger.t(TAG).d("跳转到主界面");

        LoginServiceHelper.refreshCookie();
        LoginServiceHelper.updateAccount();
        WlbStatisticsHelper.setPassId2(AppContextHolder.getApplication(), SessionManager.getInstance().getCookieUid());

        if (!AppContextHolder.isContextSafe(this)) {
            return;
        }
        MainActivity.launch(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(R.anim.common_activity_enter, R.anim.common_activity_exit);
        finish();
    }

    /**
     * 跳转登录
     */
    private void gotoLogin() {
        // Unlike gotoMain, this does not finish the launch screen, and the APM display mark is
        // recorded even when the context check fails.
        Logger.t(TAG).d("跳转到登录界面");
        if (AppContextHolder.isContextSafe(this)) {
            LoginServiceHelper.releaseSilentUnionLogin();
            LoginServiceHelper.pageLogin(this, adFinished, true);
        }
        LaunchApm.recordMainDisplay();
    }

    /**
     * 尝试导航到下一页
     * <p>
     * 只有当广告流程处理完成且静默登录等待结束后才跳转
     */
    private void tryNavigate() {
        // Login state is read at the moment of the jump, so a silent login that succeeds during
        // the wait sends the user to the main page rather than to login. The method can be called
        // several times.
        if (adProcessed) {
            if (waitingSilentLogin) {
                Logger.t(TAG).d("等待联合登录处理完成");
                return;
            }

            // 广告处理完成，开始跳转
            LaunchApm.recordAdDisplay();
            if (LoginServiceHelper.hasLogin()) {
                gotoMain();
            } else {
                gotoLogin();
            }
        } else {
            Logger.t(TAG).d("广告流程未处理完成，不处理");
        }
    }

    private void showEnvSwitchEntry() {
        // Re-read here, after the permission flow, instead of relying only on the value stored in
        // onCreate.
        AppGlobals.isAgreedPrivacy = PrivacyAgreementStore.isAgreed(this);
        LaunchApm.recordPermission();
        // When an upgrade is required, an 80 by 30 dp button is placed at the top right, 15 dp
        // from the right edge and 60 dp from the top, and startup is delayed 3000 ms so it can be
        // tapped; tapping cancels the delay and opens settings, and onResume restarts startup
        // afterwards.
        if (AppGlobals.isUpgradeRequired) {
            View view = getWindow().getDecorView();
            if (view instanceof FrameLayout) {
                TextView textView = new TextView(this);
                textView.setText(R.string.inner_env_switch);
                textView.setGravity(Gravity.CENTER);
                textView.setWidth(DisplayUtils.dpToPx(this, 80.0F));
                textView.setHeight(DisplayUtils.dpToPx(this, 30.0F));
                textView.setBackgroundResource(R.drawable.common_50_btn1_bg_selector);
                textView.setTextColor(Color.WHITE);
                FrameLayout.LayoutParams prams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                        , FrameLayout.LayoutParams.WRAP_CONTENT);
                prams.gravity = Gravity.RIGHT;
                prams.rightMargin = DisplayUtils.dpToPx(this, 15.0F);
                prams.topMargin = DisplayUtils.dpToPx(this, 60.0F);
                textView.setLayoutParams(prams);
                textView.setOnClickListener(v -> {
                    needRestart = true;
                    if (timeoutTask != null) {
                        removeRunnable(timeoutTask);
                    }
                    EnvSwitchSdkHelper.openSettings();
                });
                ((FrameLayout) view).addView(textView);
                timeoutTask = this::startInitialization;
                postRunnable(timeoutTask, 3000);
            } else {
                // Without a FrameLayout to host the button, startup begins at once with no delay.
                startInitialization();
            }
        } else {
            startInitialization();
        }
    }

    /**
     * 静默登录失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoginBackgroundFail(SilentUnionLoginFailEvent event) {
        // This only clears the wait and does not navigate; the next ad callback, the timer or
        // onResume makes the jump.
        Logger.t(TAG).d("静默登录接口返回失败");
        waitingSilentLogin = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Refreshed before super.onCreate so the value is current for everything that call
        // triggers.
        AppGlobals.isAgreedPrivacy = PrivacyAgreementStore.isAgreed(this);
        LaunchApm.recordAppInit();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onSdkAdTimeFinish know the screen is in the background so it defers navigation.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 记录启动链路
        LaunchSpeedUtils.reportCreateToResume();

        // Runs the start that the environment-switch tap cancelled, once the user returns from
        // settings.
        if (needRestart) {
            needRestart = false;
            startInitialization();
        }

        // Set before the adProcessed check so any callback arriving afterwards sees the screen as
        // resumed.
        resumed = true;
        // 只有在广告流程处理完成后才进行跳转逻辑
        if (adProcessed) {
            Logger.t(TAG).d("onResume，sdk广告结束，开始跳转");
            tryNavigate();
        }

        if (popupViewManager != null) {
            popupViewManager.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the event bus and helpers as soon as a finishing screen stops, instead of waiting
        // for onDestroy.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    public boolean isPermissionGranted() {
        // True only while a PermissionControl exists and reports that it is checking.
        return permissionControl != null && permissionControl.isChecking();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // 记录冷启动起点
        LaunchSpeedUtils.markResume();
        // The deep link is stored before the checks so dealDeepLink can see the route.
        if (getIntent().getData() != null) DeepLinkState.getInstance().setRoute(getIntent().getDataString());
        boolean ret = shouldCheckPrivacy();
        // Short-circuit: dealDeepLink, which may finish the screen, runs only when
        // shouldCheckPrivacy returned true.
        if (ret && dealDeepLink()) {
            initServices();
        }
    }
}
