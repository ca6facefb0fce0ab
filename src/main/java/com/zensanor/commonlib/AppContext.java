/*
 * Holds the process-wide Application and debug flag set through init, so static helpers can reach
 * an application context. In debug mode a null Application throws instead of being stored or
 * returned.
 */
package com.zensanor.commonlib;

import android.app.Application;
import android.util.Log;

public class AppContext {
    private static Application application;
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void logMessage(String message) {
        Log.d(AppContext.class.getSimpleName(), message);
    }

    public static void init(Application app, boolean bDebug) {
        if (app == null && bDebug) {
            throw new RuntimeException("Application is null");
        }
        application = app;
        debug = bDebug;
    }

    public static Application getApplication() {
        if (application == null && debug) {
            throw new RuntimeException("You should call init first");
        }
        return application;
    }
}
