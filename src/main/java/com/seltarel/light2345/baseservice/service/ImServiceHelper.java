/*
 * The provider is resolved through RouterPaths.PATH_IM_SERVICE on first use and cached in a static
 * field. A null lookup is not cached, so later calls try again. Watcher registration is forwarded
 * as is, so a watcher added while the provider is missing is dropped and never receives counts.
 */
package com.seltarel.light2345.baseservice.service;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.baseservice.arouter.RouterPaths;

/**
 * Static entry point to messaging through the provider at /im/service; without one every method
 * returns without effect.
 */
public class ImServiceHelper {
    /**
     * Cached provider, null until a lookup returns one.
     */
    private static IImService imService;

    public static void logout() {
        IImService service = getImService();
        if (service != null) {
            service.logout();
        }
    }

    private static IImService getImService() {
        if (imService == null) {
            // Cast without a type check, so a route yielding another type throws
            // ClassCastException here. The push, share, notification and HTTP helpers use
            // instanceof instead.
            imService = (IImService) ARouter.getInstance().build(RouterPaths.PATH_IM_SERVICE).navigation();
        }
        return imService;
    }

    public static void login() {
        IImService service = getImService();
        if (service != null) {
            service.login();
        }
    }

    /**
     * The five values pass straight through in the same order; none is checked here.
     */
    public static void chatHello(Context context, String extra,
            String uuid, String api, String adId) {
        IImService service = getImService();
        if (service != null) {
            service.chatHello(context, extra, uuid, api, adId);
        }
    }

    /**
     * Removing a watcher when no provider exists does nothing.
     */
    public static void removeUnreadWatcher(IImService.MessageUnreadWatcher messageUnreadWatcher) {
        IImService service = getImService();
        if (service != null) {
            service.removeUnreadWatcher(messageUnreadWatcher);
        }
    }

    public static void addUnreadWatcher(IImService.MessageUnreadWatcher messageUnreadWatcher) {
        IImService service = getImService();
        if (service != null) {
            service.addUnreadWatcher(messageUnreadWatcher);
        }
    }
}
