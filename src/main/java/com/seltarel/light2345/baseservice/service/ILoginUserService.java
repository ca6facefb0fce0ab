/*
 * Login-module contract behind LoginServiceHelper. It covers login-state queries, page and silent
 * login, logout, account and profile updates, and WeChat login intents and responses.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public interface ILoginUserService<T> extends IProvider {
    boolean hasLogin();

    boolean isTourist();

    boolean isUserCenterLoginPage(Activity activity);

    void pageLogin(Context context, boolean z, boolean z2);

    void setUserProtocolStatus(boolean z);

    /**
     * LoginServiceHelper passes these three values through unchanged.
     */
    void logout(int logoutCode, String logoutMsg, boolean showLogoutDialog);

    void refreshCookie();

    void releaseLogin();

    void updateAccount();

    void removeAccount();

    void releaseSilentUnionLogin();

    void updateUserInfo();

    void cancelUpdateUserInfoRequest();

    void jumpToModifyNickname();

    void jumpToModifyAvatar(Activity activity);

    void jumpToBindPhone(Activity activity);

    /**
     * LoginServiceHelper reports false when no provider exists, so false covers both a failed
     * attempt and a missing module.
     */
    boolean silentUnionLogin(Context context);

    void handleWxLoginIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler, IWXAPI wxapi);

    /**
     * Takes a Class rather than an Activity instance, unlike isUserCenterLoginPage.
     */
    boolean isLoginPage(Class cls);

    void handleWxLoginResp(BaseResp baseResp);

}
