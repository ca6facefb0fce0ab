/*
 * Runs one splash ad request. If AdLoadManagerProxy already has a load manager, the request goes
 * to it at once; otherwise the task waits for SDK initialisation. While it waits, the init
 * callback (on success or failure) races a 3000 ms Handler timeout that runs this task. Whichever
 * comes first calls load, which cancels the pending timeout and either loads the splash or reports
 * error -20000 to the listener.
 */
package com.zalbevan.shell.sdk.splash;

import android.os.Handler;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.AdLoadManagerProxy;
import com.zalbevan.shell.log.Logger;
import com.zalbevan.shell.sdk.CloudSdk;

/**
 * 用于加载广告的任务类
 */
public class SplashLoadTask implements Runnable{
    private final ISplashRequestParam requestParam;
    private final SplashLoadListener listener;
    private Handler timeoutHandler;


    /**
     * 构造一个开屏广告加载流程
     * @param requestParam 请求参数
     * @param listener 事件回调
     */
    public SplashLoadTask(ISplashRequestParam requestParam, SplashLoadListener listener) {
        this.requestParam = requestParam;
        this.listener = listener;
    }

    private void load() {
        AdLoadManagerProxy.getInstance().setInitCallBack(null);
        ILoadManager loadManager = AdLoadManagerProxy.getInstance().getLoadManager();
        if (loadManager != null) {
            loadManager.loadSplash(requestParam, listener);
        } else {
            reportInitFailure();
        }
        // Cancels the pending 3000 ms run of this task when the init callback arrives first, so
        // the timer does not reach load a second time; when the timer itself fired, nothing
        // remains to remove.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(this);
        }
    }

    /**
     * SDK已就绪，开始请求开屏
     * @param task 开屏请求任务
     */
    public static void onSdkReady(SplashLoadTask task) {
        task.load();
    }


    private void reportInitFailure() {
        Logger.warn("开屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
        if (listener != null) {
            listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
        }
    }

    @Override
    public void run() {
        // 3秒初始化时间限制
        load();
    }

    /**
     * 启动任务
     */
    public void start() {
        ILoadManager loadManager = AdLoadManagerProxy.getInstance().getLoadManager();
        if (loadManager != null) {
            loadManager.loadSplash(requestParam, listener);
        } else {
            // new Handler() binds to the calling thread's Looper, so start must run on a thread
            // that has one, and the timeout also runs on that thread.
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(this, 3000L);
            AdLoadManagerProxy.getInstance().setInitCallBack(new CloudSdk.InitializeCallBack() {
                @Override
                public void onFailed(String msg) {
                    SplashLoadTask.onSdkReady(SplashLoadTask.this);
                }

                @Override
                public void onSuccess() {
                    SplashLoadTask.onSdkReady(SplashLoadTask.this);
                }
            });
        }
    }
}
