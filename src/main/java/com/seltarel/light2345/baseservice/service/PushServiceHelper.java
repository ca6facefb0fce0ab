/*
 * Routes push operations to the IPushService provider at "/push/service", cached after the first
 * lookup that yields that type. Without a provider, void calls do nothing and clearPushConfig
 * returns false. getRegistrationId and getPushChannelId return null in that case, so their callers
 * must handle null. onAppStart also ignores a null Activity before any lookup.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class PushServiceHelper {
    private static IPushService pushService;

    public static boolean clearPushConfig(Context context) {
        IPushService service = getPushService();
        return service != null ? service.clearPushConfig(context) : false;
    }

    private static IPushService getPushService() {
        if (pushService == null) {
            Object service = ARouter.getInstance().build("/push/service").navigation();
            // instanceof rejects both null and other types; either way the field stays null and
            // the next call repeats the lookup.
            if (service instanceof IPushService) {
                pushService = (IPushService) service;
            }
        }
        return pushService;
    }

    /**
     * The second argument, named userId here, becomes the provider's alias.
     */
    public static void setAlias(Context context, String userId) {
        IPushService service = getPushService();
        if (service != null) {
            service.setAlias(context, userId);
        }
    }

    public static void onAppStart(Activity activity) {
        // A null activity returns early, so no lookup is made.
        if (activity != null) {
            IPushService service = getPushService();
            if (service != null) {
                service.onAppStart(activity);
            }
        }
    }

    public static String getRegistrationId(Context context) {
        IPushService service = getPushService();
        if (service != null) {
            return service.getRegistrationId(context);
        }
        return null;
    }

    public static String getPushChannelId() {
        IPushService service = getPushService();
        if (service != null) {
            return service.getPushChannelId();
        }
        return null;
    }

    public static void initPush(Application application) {
        IPushService service = getPushService();
        if (service != null) {
            service.initPush(application);
        }
    }

    /**
     * With no provider the listener is never called, neither onResult nor onError.
     */
    public static void getThirdPushIdentification(IPushService.IThirdIdenityListener listener) {
        IPushService service = getPushService();
        if (service != null) {
            service.getThirdPushIdentification(listener);
        }
    }
}
