/*
 * Runs startup workarounds from init in a fixed order. First it turns off the finalizer watchdog
 * daemon, then it applies the loaded-APK fix. On API 21 and 22 only, it also intercepts the
 * main-thread handler through ActivityThreadHookInstaller with no listener, so messages with what
 * 134 are dropped. stopFinalizerWatchdog logs and swallows all of its own errors.
 */
package com.seltarel.light2345.baseservice.fix;

import android.app.Application;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.BrandUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BugFixManager {
    private static final String TAG = "BugFixManager";

    /**
     * 禁用 FinalizerWatchdogDaemon
     */
    private static void stopFinalizerWatchdog() {
        try {
            Class<?> finalizer = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Field field = finalizer.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            // INSTANCE is static, so get takes null as the receiver.
            Object finalizerDaemon = field.get(null);
            try {
                // First tries clearing the daemon's thread field, which is declared in the
                // superclass. If that fails, it falls back to calling the superclass's stop
                // method.
                field = finalizer.getSuperclass().getDeclaredField("thread");
                field.setAccessible(true);
                field.set(finalizerDaemon, null);
            } catch (Throwable e) {
                Logger.t(TAG).e(e, "FinalizerWatchdogDaemon,stopWatchDog, set null occur error");
                e.printStackTrace();

                try {
                    Method method = finalizer.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(finalizerDaemon);
                } catch (Throwable tx) {
                    Logger.e(tx, "FinalizerWatchdogDaemon,stopWatchDog, stop occur error");
                    tx.printStackTrace();
                }

            }
        } catch (Throwable t) {
            Logger.e(t, "FinalizerWatchdogDaemon,stopWatchDog, get object occur error");
            t.printStackTrace();
        }
    }

    /**
     * 以下问题统一通过Manager初始化
     */
    public static void init(Application app) {
        stopFinalizerWatchdog();
        applyLoadedApkFix(app);
        applyHandlerCallbackFix(app);
    }

    /**
     * Android L ～ Android M（不含 M）
     */
    private static void applyHandlerCallbackFix(Application app) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Passing null means intercepted messages are consumed with nothing run for them.
            ActivityThreadHookInstaller.install(app, null);
        }
    }

    private static void applyLoadedApkFix(Application app) {
        LoadedApkHuaWei.fix(app);
    }

    /**
     * 非指定品牌，或 Android 9 及以下时返回 true
     */
    public static boolean shouldApplyFix() {
        // init does not call this. Example: on API 29 it returns false only for the target brand,
        // while on API 28 it returns true for every brand.
        return !BrandUtil.isTargetBrand() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }
}
