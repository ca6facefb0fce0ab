/*
 * A process-wide singleton that holds the Application, channel, debug flag and message listener,
 * and lazily owns the single PushApiDispatcher that getPushClient returns. init2 must run first.
 * It starts statistics tracking and stores the Application, which the reporter reads. It then
 * schedules client init on the thread pool, registers a connectivity receiver and records the
 * channel. In the main process only, it also starts a one-minute timer that submits registration
 * ids once a WLB uid and all ids are present. Any Throwable during init2 is printed and swallowed,
 * and the remaining steps are skipped.
 */
package com.galdetix.pushlibrary.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.TextUtils;

import com.galdetix.pushlibrary.BuildConfig;
import com.galdetix.pushlibrary.interfaces.IPushClient;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.receiver.MNetChangeReceiver;
import com.galdetix.pushlibrary.statistic.StatisticClientHolder;
import com.galdetix.pushlibrary.statistic.StatisticUtils;
import com.galdetix.pushlibrary.util.PushLogger;
import com.statistic2345.WlbInfoUtils;

import java.util.List;

/**
 * 推送客户端管理类(业务侧所有推送Api得入口类)
 * 例:
 * 开启推送--> PushManager2.getInstance().getPushClient().startPush(context)
 * 设置别名--> PushManager2.getInstance().getPushClient().setAlias(context, sequence, alias)
 */

public class PushManager2 {
    /**
     * 注册id上报定时器的总时长与间隔
     */
    private final long totalMillis = 60 * 1000;
    /**
     * Passed to CountDownTimer with totalMillis, so the submit condition is rechecked in roughly
     * 15-second steps for one minute.
     */
    private final long intervalMillis = 15 * 1000;
    /**
     * Stays null until init2 runs. PushStatisticReporter returns early while it is null.
     */
    private Application application;
    private boolean debug = false;
    private String channel;
    private IPushMessageListener messageListener;
    /**
     * Created on first use, so calling setDebug2 or getPushClient before init2 also builds it.
     */
    private PushApiDispatcher apiDispatcher = null;

    private static volatile PushManager2 instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }

    public void init2(Application application, String channel) {
        // A null Application leaves every field untouched and starts nothing.
        if (application == null) {
            return;
        }
        try {
            // 统计SDK初始化
            StatisticClientHolder.init(application, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
            StatisticUtils.trackEvent(application, "push_sdk_main_init");
            // Must be stored before registerNetworkReceiver, which does nothing while this field
            // is null.
            this.application = application;

            getApiDispatcher().init(application);

            // 注册网络监听
            registerNetworkReceiver();

            // Stored before the timer starts because the reporter sends it as passId.
            this.channel = channel;
            startIfMainProcess(application);
            AsyncInitializer.initAsync(application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 主进程中启动定时器
    private void startIfMainProcess(Application application) {
        if (application == null) return;
        try {
            String packageName = application.getPackageName();
            String processName = getProcessName(application);
            PushLogger.logDebug("packageName：" + packageName + ",processName：" + processName);
            // Only the process whose name equals the package name counts as main. An unknown
            // (null) process name means no timer.
            boolean isMainProcess = TextUtils.equals(packageName, processName);
            if (isMainProcess) {
                // 开启定时器上报
                startSubmitTimer(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前进程名
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager sAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == sAM) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfoList = sAM.getRunningAppProcesses();
            if (null == processInfoList) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                // The current process is found by matching its pid in the running-process list.
                if (null != appProcess && appProcess.pid == Process.myPid() && appProcess.processName != null) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IPushMessageListener getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(IPushMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public Application getApplication() {
        return application;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug2(boolean isDebug) {
        this.debug = isDebug;
        // Forwarded to every client through the dispatcher, creating it if init2 has not run yet.
        getApiDispatcher().setDebug(this.debug);
    }

    public IPushClient getPushClient() {
        return getApiDispatcher();
    }

    // 开启定时器, 一分钟内每15秒检查一次, 条件满足时上报
    private void startSubmitTimer(final Application application) {
        if (application == null) return;
        new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                PushLogger.logDebug("startReSumitTimer onTick statisticSubmit millisUntilFinished:" + millisUntilFinished);
                // 获取WLB_UID
                String wlbUidData = WlbInfoUtils.getWlbUid(application, "");
                // Both a non-empty WLB uid and every registration id are required. On the first
                // tick that meets them, one submission is made and the timer is cancelled. If
                // neither tick meets them within the minute, the timer submits nothing.
                if (!TextUtils.isEmpty(wlbUidData) && ReportState.isAllRegisterIdExist()) {
                    PushLogger.logDebug("PushSDK init PushStatisticSubmit submit");
                    PushStatisticReporter.newInstance().submit(false);
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                this.cancel();
            }
        }.start();
    }

    /**
     * 注册网络状态改变的广播接收器
     */
    private void registerNetworkReceiver() {
        try {
            if (application != null) {
                MNetChangeReceiver receiver = new MNetChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Each init2 call registers a new receiver instance for connectivity changes.
                application.registerReceiver(receiver, intentFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the default JPUSH plus GETUI dispatcher.
     */
    PushApiDispatcher getApiDispatcher() {
        if (apiDispatcher == null) {
            apiDispatcher = new PushApiDispatcher();
        }
        return apiDispatcher;
    }

    public void clearMessageListener(){
        messageListener = null;
    }
}
