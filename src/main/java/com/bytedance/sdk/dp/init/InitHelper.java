/*
 * Tracks whether SDK init has succeeded and forwards each result to the listener held in SdkState.
 * notifyInitComplete sets the shared flag only on success. After that, both it and initModules
 * return immediately. initModules starts the runtime modules in a fixed order but never sets the
 * flag itself, so it runs again on each call until success is reported.
 */
package com.bytedance.sdk.dp.init;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.view.digg.DiggHelper;
import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.proguard.draw.DrawEventBus;
import com.bytedance.sdk.dp.proguard.module.ModuleLoader;
import com.bytedance.sdk.dp.proguard.util.DPLog;
import com.bytedance.sdk.dp.proguard.util.LifecycleMonitor;
import com.bytedance.sdk.dp.proguard.util.NetworkMonitor;
import com.bytedance.sdk.dp.proguard.util.ScreenInfo;
import com.bytedance.sdk.dp.proguard.util.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Desc: 初始化辅助类
 */
public class InitHelper {
    /**
     * Shared by both methods; set only by a successful notifyInitComplete and never cleared here.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void notifyInitComplete(boolean result) {
        DPLog.d("InitHelper", "dpsdk init complete: " + result);
        if (initialized.get()) {
            return;
        }
        // A failure leaves the flag false, so a later call can still deliver true to the listener.
        if (result) {
            initialized.set(true);
        }
        if (SdkState.initListener != null) {
            // Listener exceptions are caught and printed so they cannot break the init path.
            try {
                SdkState.initListener.onInitComplete(result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void initModules(Context context, DPSdkConfig config) {
        if (initialized.get()) {
            return;
        }
        LifecycleMonitor.init();
        NetworkMonitor.init();
        ScreenInfo.init();
        VodManager.init();
        DrawEventBus.init();
        DPGlobalReceiver.register();
        DiggHelper.init();
        ThreadPool.init();
        ModuleLoader.getInstance().init();
    }
}
