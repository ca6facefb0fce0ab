// Stand-in for the maker's keep-alive SDK (com.galdetix.alive.AliveManager): starts the app's keep-alive service and wakes the app through its alive action.
package com.galdetix.alive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.galdetix.alive.bean.AliveConfigBuilder;

import java.util.Collections;
import java.util.Set;

public class AliveManager {
    private static boolean debug;
    private static String serviceName;
    private static String aliveAction;
    private static boolean initSuccess;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLogWrite(boolean writeLog, boolean writeCrash) {
    }

    public static void preInit(Application application, String service, String action) {
        serviceName = service;
        aliveAction = action;
    }

    /**
     * Succeeds with an app key and a preInit action; then the keep-alive service (if any) is started
     * and the app's alive receiver is woken.
     */
    public static void init(Application application, AliveConfigBuilder builder) {
        initSuccess = false;
        if (application == null || builder == null || TextUtils.isEmpty(builder.appKey) || TextUtils.isEmpty(aliveAction)) {
            return;
        }
        if (!TextUtils.isEmpty(serviceName)) {
            try {
                application.startService(new Intent().setClassName(application, serviceName));
            } catch (Exception e) {
                return;
            }
        }
        application.sendBroadcast(new Intent(aliveAction).setPackage(application.getPackageName()));
        initSuccess = true;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * The SDK's own activities, kept out of the app's page statistics: this stand-in has none.
     */
    public static Set<Class<? extends Activity>> getBlackActivityClassSet() {
        return Collections.emptySet();
    }
}
