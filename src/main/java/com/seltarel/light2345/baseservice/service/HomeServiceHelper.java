/*
 * Static pass-throughs to the IHomeService provider at "/main/service", letting callers start home
 * screens, share, and read home state through the interface alone. No provider is cached here, so
 * every call runs a fresh ARouter lookup. When the lookup yields null, void methods do nothing.
 * Value methods fall back to a default: false, -1 or an empty string.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.bean.PlanetUser;

public class HomeServiceHelper {
    public static void startAppFromLaunch(Context context) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.startAppFromLaunch(context);
        }
    }

    /**
     * Resolved anew on every call and never stored, so a provider that becomes available later is
     * used by the next call.
     */
    private static IHomeService getHomeService() {
        return (IHomeService) ARouter.getInstance().build("/main/service").navigation();
    }

    public static void openGameCenter() {
        IHomeService service = getHomeService();
        if (service != null) {
            service.openGameCenter();
        }
    }

    /**
     * Returns true once the call was handed to a provider and false when none was found, so the
     * caller can tell whether registration handling ran at all.
     */
    public static boolean onRegister() {
        IHomeService service = getHomeService();
        if (service == null) {
            return false;
        }
        service.onRegister();
        return true;
    }

    public static void openRewardVideo() {
        IHomeService service = getHomeService();
        if (service != null) {
            service.openRewardVideo();
        }
    }

    public static void deleteUserInfo(Context context) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.deleteUserInfo(context);
        }
    }

    public static void startAboutView(Context context) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.startAboutView(context);
        }
    }

    public static void startMainActivity(Context context) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.startMainActivity(context);
        }
    }

    /**
     * Returns -1 when no provider is found; otherwise it returns the provider's value unchanged.
     */
    public static int getMainTab() {
        IHomeService service = getHomeService();
        return service != null ? service.getMainTab() : -1;
    }

    public static void cancelAccountClearData() {
        IHomeService service = getHomeService();
        if (service != null) {
            service.cancelAccountClearData();
        }
    }

    /**
     * Yields the provider's greeting, or an empty string when no provider exists, so the
     * no-provider case never returns null.
     */
    public static String getHelloMsg() {
        IHomeService service = getHomeService();
        if (service != null) {
            service.getHelloMsg();
            return service.getHelloMsg();
        }
        return "";
    }

    public static void userInfoUpdate(PlanetUser planetUser) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.userInfoUpdate(planetUser);
        }
    }

    public static void showPermissionDialog(Context context, MenuItem menuItem) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.showPermissionDialog(context, menuItem);
        }
    }

    /**
     * The callback goes to the provider unchanged; with no provider it is never invoked, neither
     * for success nor for failure.
     */
    public static void onResumeCheck(Activity activity, MultiPermissionCallback multiPermissionCallback) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.onResumeCheck(activity, multiPermissionCallback);
        }
    }

    public static void startMainActivityRouter(NavigationParams navigationParams) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.startMainActivityRouter(navigationParams);
        }
    }

    public static void startNormalWeb(Context context, String scheme) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.startNormalWeb(context, scheme);
        }
    }

    /**
     * shareType and shareChannel pass through as plain ints; their meaning is set by the provider,
     * and nothing is checked here.
     */
    public static void shareInvite(BaseActivity activity, int shareType, int shareChannel, String text) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.shareInvite(activity, shareType, shareChannel, text);
        }
    }

    public static void openXjyHomePage(Context context, boolean z) {
        IHomeService service = getHomeService();
        if (service != null) {
            service.openXjyHomePage(context, z);
        }
    }
}
