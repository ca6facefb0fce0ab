/*
 * Forwards notification-permission requests to the provider at "/notifacation/service". It is
 * cached once a lookup returns an INotifacationService; any other result leaves the cache empty
 * and the request is skipped.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

public class NotifacationServiceHelper {
    private static INotifacationService notifacationService;

    private static INotifacationService getNotifacationService() {
        if (notifacationService == null) {
            Object service = ARouter.getInstance().build("/notifacation/service").navigation();
            // The instanceof test also rejects null, so this lookup cannot throw a cast exception.
            if (service instanceof INotifacationService) {
                notifacationService = (INotifacationService) service;
            }
        }
        return notifacationService;
    }

    public static void grantNotifacationPermission(Activity activity, boolean forceGrant) {
        INotifacationService service = getNotifacationService();
        if (service != null) {
            service.grantNotifacationPermission(activity, forceGrant);
        }
    }
}
