/*
 * Looks up the process's android.app.ActivityThread object by reflection and caches it in a
 * volatile static field. Double-checked locking keeps concurrent first calls from running the
 * lookup together. If the static currentActivityThread call yields null, it falls back to the
 * application's mLoadedApk.mActivityThread field.
 */
package com.seltarel.light2345.baseservice.fix;

import android.app.Application;

import com.zensanor.commonlib.util.ReflectUtils;

import java.lang.reflect.Method;

public class ActivityThreadHolder {
    private static volatile Object activityThread;

    public static Object getActivityThread(Application app) {
        // A null cached value, including one left by a failed lookup, makes the next call try the
        // lookup again.
        if (activityThread == null) {
            synchronized (ActivityThreadHolder.class) {
                if (activityThread == null) {
                    try {
                        Class<?> clsActivityThread = Class.forName("android.app.ActivityThread");
                        Method methodCurrentActivityThread = ReflectUtils.getMethod(clsActivityThread, "currentActivityThread", new Class[0]);
                        activityThread = methodCurrentActivityThread.invoke(null);
                        if (activityThread == null) {
                            Object loadedApk = ReflectUtils.on(app).field("mLoadedApk").get();
                            activityThread = ReflectUtils.on(loadedApk).field("mActivityThread").get();
                        }
                    } catch (Throwable ignored) {

                    }
                }
            }
        }
        return activityThread;
    }
}
