package com.seltarel.light2345.baseservice.service;

import android.content.Context;

/**
 * Static entry point to messaging; nothing shown assigns imService, so every method here returns
 * without effect.
 */
public class ImServiceHelper {
    private static IImService imService;

    public static void logout() {
        IImService service = getImService();
        if (service != null) {
            service.logout();
        }
    }

    private static IImService getImService() {
        // Only returns the field and never performs an ARouter lookup.
        return imService;
    }

    public static void login() {
        IImService service = getImService();
        if (service != null) {
            service.login();
        }
    }

    public static void chatHello(Context context, String extra,
            String uuid, String api, String adId) {
        IImService service = getImService();
        if (service != null) {
            service.chatHello(context, extra, uuid, api, adId);
        }
    }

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
