/*
 * Exposes the login module as the ILoginUserService routed at "/login/service" by passing each
 * call on to the user-center SDK, UserCenterHelper, the login presenters, SessionManager or the
 * WeChat response handler. Whether a user is logged in is read from a cached flag, not from the
 * SDK. releaseLogin detaches the contexts of both the silent union presenter and the page login
 * presenter, while releaseSilentUnionLogin detaches only the silent one. Callers therefore choose
 * between them based on which login flows should stop holding a context.
 */
package com.seltarel.light2345.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galdetix.login.wechat.WxLoginRespHandler;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.service.ILoginUserService;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.login.presenter.LoginSessionHelper;
import com.seltarel.light2345.login.presenter.PageLoginPresenter;
import com.seltarel.light2345.login.presenter.SilentUnionLoginPresenter;
import com.seltarel.light2345.login.presenter.UpdateUserInfoPresenter;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.union.ui.UnionAuthorizationActivity;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.activity.UCLoginActivity;

/**
 * 统一用户服务实现类
 */
@Route(path = "/login/service")
public class LoginUserServiceImpl implements ILoginUserService<PlanetUser> {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isTourist() {
        // Always returns false, so callers never see a tourist session from this implementation.
        return false;
    }

    @Override
    public boolean hasLogin() {
        // Reports false whenever the flag has never been stored.
        return CacheUtil.getBoolean("has_login_success", false);
    }

    @Override
    public void setUserProtocolStatus(boolean status) {
        UserCenterSDK.getInstance().setUserProtocolStatus(status);
    }

    @Override
    public void updateUserInfo() {
        UpdateUserInfoPresenter.getInstance().updateUserInfo(2);
    }

    @Override
    public void pageLogin(Context context, boolean goMailBox, boolean fromResume) {
        PageLoginPresenter.getInstance().login(context, goMailBox, fromResume);
    }

    @Override
    public void logout(int loginStatus, String logoutFrom, boolean goMailBox) {
        LoginSessionHelper.handleSessionExpired(loginStatus, logoutFrom, goMailBox);
    }

    @Override
    public boolean silentUnionLogin(Context context) {
        return SilentUnionLoginPresenter.getInstance().startSilentLogin(context);
    }

    @Override
    public void releaseLogin() {
        SilentUnionLoginPresenter.getInstance().detachContext();
        PageLoginPresenter.getInstance().detachContext();
    }

    @Override
    public void releaseSilentUnionLogin() {
        SilentUnionLoginPresenter.getInstance().detachContext();
    }

    @Override
    public boolean isUserCenterLoginPage(Activity activity) {
        // A null activity returns false without calling into the SDK.
        if (activity == null) {
            return false;
        }
        return UserCenterSDK.getInstance().isCurrentLoginPage(activity);
    }

    @Override
    public void updateAccount() {
        UserCenterHelper.updateAccount();
    }

    @Override
    public void removeAccount() {
        UserCenterHelper.removeAccount();
    }

    @Override
    public boolean isLoginPage(Class cls) {
        // Compares Class objects by identity, so subclasses of these two activities are not
        // recognized as login pages.
        if (cls == UCLoginActivity.class ||
                cls == UnionAuthorizationActivity.class) {
            return true;
        }
        return false;
    }

    @Override
    public void refreshCookie() {
        // UserCenterHelper.autoLogin does nothing when no session cookie is stored.
        UserCenterHelper.autoLogin();
    }

    @Override
    public void cancelUpdateUserInfoRequest() {
        UserInfoRequest.cancelUpdateUserInfo();
    }

    @Override
    public void jumpToModifyAvatar(Activity activity) {
        PlanetUser user = SessionManager.getInstance().getUser();
        // The SDK receives an empty string when the session holds no user.
        String originalAvatar = user != null ? user.getHeadImgUrl() : "";
        UserCenterSDK.getInstance().toChangeAvatar(activity, originalAvatar);
    }

    @Override
    public void jumpToModifyNickname() {
        UserCenterSDK.getInstance().toModifyNicknameActivity();
    }

    @Override
    public void jumpToBindPhone(Activity activity) {
        UserCenterSDK.getInstance().toBindPhoneActivity(activity);
    }

    @Override
    public void handleWxLoginResp(BaseResp resp) {
        WxLoginRespHandler.handleResponse(resp);
    }

    @Override
    public void handleWxLoginIntent(Intent intent, IWXAPIEventHandler handler, IWXAPI wxApi) {
        WxLoginRespHandler.handleIntent(intent, handler, wxApi);
    }

}
