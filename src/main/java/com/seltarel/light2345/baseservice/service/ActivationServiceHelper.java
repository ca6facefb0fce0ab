/*
 * Sends registration and activation reports to the provider at the "/activation/service" route,
 * but only while AppGlobals.isFirstLaunch is true. On later launches both methods only log the
 * flag and return. The provider is looked up on first need and kept in a static field. A lookup
 * that yields null logs an error and is retried on the next call.
 */
package com.seltarel.light2345.baseservice.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;

public class ActivationServiceHelper {
    private static final String TAG = "t3je";
    /**
     * Cached provider; stays null until a lookup returns one.
     */
    private static IActivationService activationService;

    public static void registerReport() {
        Logger.t(TAG).d("registerReport, is activation " + AppGlobals.isFirstLaunch);
        if (AppGlobals.isFirstLaunch) {
            IActivationService service = getActivationService();
            if (service != null) {
                service.registerReport();
            }
        }
    }

    public static void activationReport() {
        Logger.t(TAG).d("activationReport, is activation " + AppGlobals.isFirstLaunch);
        if (AppGlobals.isFirstLaunch) {
            IActivationService service = getActivationService();
            if (service != null) {
                service.activationReport();
            }
        }
    }

    private static IActivationService getActivationService() {
        if (activationService == null) {
            // Cast without a type check, so a route that yields a different type throws
            // ClassCastException here.
            activationService = (IActivationService) ARouter.getInstance().build("/activation/service").navigation();
        }
        if (activationService == null) {
            Logger.t(TAG).e("ActivationService getService is null");
        }
        return activationService;
    }
}
