/*
 * Static facade over the ILoginUserService provider at "/login/service", resolved on first use and
 * kept in a static field; a null lookup is retried on the next call. Each method forwards its
 * arguments unchanged. Without a provider, void methods do nothing and boolean queries answer
 * false, so false from hasLogin or isTourist can also mean the login module is absent.
 * updateAccount and removeAccount instead report whether a provider took the call. Two checks work
 * from a given or the top Activity and return false for null before any provider lookup.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class LoginServiceHelper {
    /**
     * Raw-typed cache of the provider, null until a lookup succeeds.
     */
    private static ILoginUserService loginService;

    public static void releaseLogin() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.releaseLogin();
        }
    }

    /**
     * Answers false both when the provider reports no login and when no provider was found.
     */
    public static boolean hasLogin() {
        ILoginUserService service = getLoginService();
        return service != null ? service.hasLogin() : false;
    }

    /**
     * True means only that the update was handed to a provider, not that the update succeeded.
     */
    public static boolean updateAccount() {
        ILoginUserService service = getLoginService();
        if (service == null) {
            return false;
        }
        service.updateAccount();
        return true;
    }

    /**
     * Reads the top Activity from BaseApplicationLike. When there is none, the result is false
     * without any provider lookup.
     */
    public static boolean isTopActivityUserCenterLogin() {
        Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
        return topActivity != null ? isUserCenterLoginPage(topActivity) : false;
    }

    public static void releaseSilentUnionLogin() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.releaseSilentUnionLogin();
        }
    }

    public static void updateUserInfo() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.updateUserInfo();
        }
    }

    public static void jumpToModifyNickname() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.jumpToModifyNickname();
        }
    }

    /**
     * Falls back to false like hasLogin when the provider is missing.
     */
    public static boolean isTourist() {
        ILoginUserService service = getLoginService();
        return service != null ? service.isTourist() : false;
    }

    /**
     * As with updateAccount, true only means the call was forwarded.
     */
    public static boolean removeAccount() {
        ILoginUserService service = getLoginService();
        if (service == null) {
            return false;
        }
        service.removeAccount();
        return true;
    }

    public static void refreshCookie() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.refreshCookie();
        }
    }

    /**
     * With no provider no logout happens and no dialog is shown, whatever showLogoutDialog says.
     */
    public static void logout(int logoutCode, String logoutMsg, boolean showLogoutDialog) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.logout(logoutCode, logoutMsg, showLogoutDialog);
        }
    }

    private static ILoginUserService getLoginService() {
        if (loginService == null) {
            // Cast without a type check, so an unexpected type from the route throws
            // ClassCastException here.
            loginService = (ILoginUserService) ARouter.getInstance().build("/login/service").navigation();
        }
        return loginService;
    }

    public static void jumpToBindPhone(Activity activity) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.jumpToBindPhone(activity);
        }
    }

    public static void jumpToModifyAvatar(Activity activity) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.jumpToModifyAvatar(activity);
        }
    }

    /**
     * False covers both a failed silent login and a missing provider.
     */
    public static boolean silentUnionLogin(Context context) {
        ILoginUserService service = getLoginService();
        return service != null ? service.silentUnionLogin(context) : false;
    }

    public static boolean isUserCenterLoginPage(Activity activity) {
        ILoginUserService service = getLoginService();
        return service != null ? service.isUserCenterLoginPage(activity) : false;
    }

    public static void cancelUpdateUserInfoRequest() {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.cancelUpdateUserInfoRequest();
        }
    }

    /**
     * Both flags are passed through without interpretation.
     */
    public static void pageLogin(Context context, boolean isUMVerify, boolean z) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.pageLogin(context, isUMVerify, z);
        }
    }

    /**
     * Null-safe variant of isUserCenterLoginPage. isUserCenterLoginPageChecked(null) returns false
     * with no lookup, while a non-null Activity defers to the provider.
     */
    public static boolean isUserCenterLoginPageChecked(Activity activity) {
        return activity != null ? isUserCenterLoginPage(activity) : false;
    }

    /**
     * With no provider the intent is left unhandled here and the event handler is not called.
     */
    public static void handleWxLoginIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler, IWXAPI wxapi) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.handleWxLoginIntent(intent, iWXAPIEventHandler, wxapi);
        }
    }

    public static void handleWxLoginResp(BaseResp baseResp) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.handleWxLoginResp(baseResp);
        }
    }

    /**
     * With no provider the agreement state is not recorded by this helper.
     */
    public static void setUserProtocolStatus(boolean isAgreeProtocol) {
        ILoginUserService service = getLoginService();
        if (service != null) {
            service.setUserProtocolStatus(isAgreeProtocol);
        }
    }

    /**
     * Answers false when no provider exists.
     */
    public static boolean isLoginPage(Class cls) {
        ILoginUserService service = getLoginService();
        return service != null ? service.isLoginPage(cls) : false;
    }
}
