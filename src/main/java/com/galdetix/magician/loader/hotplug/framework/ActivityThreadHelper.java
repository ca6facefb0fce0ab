/*
 * Looks up and caches the ActivityThread class and the process's current ActivityThread through
 * reflection. After the first successful call, each getter returns the cached value. A null result
 * from currentActivityThread is not cached, so it is fetched again on the next call.
 */
package com.galdetix.magician.loader.hotplug.framework;

import com.galdetix.magician.loader.reflect.MethodInvoker;

import java.lang.reflect.InvocationTargetException;

public class ActivityThreadHelper {

    private static Class activityThreadClass;
    private static Object currentActivityThread;

    public static final Class getActivityThreadClass() throws ClassNotFoundException {
        if (activityThreadClass == null) {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        }
        return activityThreadClass;
    }

    public static final synchronized Object getCurrentActivityThread() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (currentActivityThread == null) {
            currentActivityThread = MethodInvoker.invokeMethod(getActivityThreadClass(), "currentActivityThread");
        }
        return currentActivityThread;
    }
}
