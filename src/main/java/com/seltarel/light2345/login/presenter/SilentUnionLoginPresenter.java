/*
 * Tries a background login through the user-center SDK's union-account feature, then fetches the
 * app user from the login-info endpoint. startSilentLogin first checks the context, the network,
 * the SDK's union flag and that the SDK offers at least one filtered account. Only then does it
 * register a callback and start the SDK. Every SDK failure path posts SilentUnionLoginFailEvent
 * and shows no UI. The shared instance keeps that callback and a weak context reference.
 * detachContext unregisters the callback, so the login-info success path can tell the flow was
 * abandoned.
 */
package com.seltarel.light2345.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.event.SilentUnionLoginFailEvent;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.login.UserCenterHelper;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.union.callback.ILoginInBackgroundCallBack;
import com.union.model.UnionAccountModel;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.User;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 联合静默登录
 */
public class SilentUnionLoginPresenter extends BaseLoginPresenter {

    private static final String TAG3 = "SilentUnionLoginPresenter";

    private static volatile SilentUnionLoginPresenter instance;

    /**
     * Set by startSilentLogin and cleared by detachContext. The success handler in requestLogin
     * drops the response when this is null.
     */
    private ILoginInBackgroundCallBack loginCallback;

    public static SilentUnionLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (SilentUnionLoginPresenter.class) {
                if (instance == null) {
                    instance = new SilentUnionLoginPresenter();
                }
            }
        }
        return instance;

    }

    @Override
    public void detachContext() {
        // Besides the base detach, it removes the login-info entry from DisposableManager and
        // unregisters the SDK callback. It then nulls the callback so a late response is ignored.
        super.detachContext();
        DisposableManager.getInstance().remove("loginUserInfo");
        if (loginCallback != null) {
            Logger.t(TAG3).d("removeUnionCallBack");
            UserCenterSDK.getInstance().removeUnionCallBack(loginCallback);
            loginCallback = null;
        }
    }

    /**
     * 调取用户中心联合登录成功后，发出登录结果给业务方
     */
    @Override
    protected void trackLoginSuccess() {
        super.trackLoginSuccess();
        StatisticsBuilderImpl.create()
                .module("dl")
                .page("jm")
                .event("dlcg")
                .send();
        UserCenterHelper.notifyBusinessLoginResult(true, true);
    }

    /**
     * 调取用户中心联合登录失败，发出登录结果给业务方
     */
    @Override
    protected void trackLoginFailure() {
        super.trackLoginFailure();
        StatisticsBuilderImpl.create()
                .module("dl")
                .page("jm")
                .event("dlsb")
                .send();
        UserCenterHelper.notifyBusinessLoginResult(true, false);
    }


    /**
     * 判断是否满足联合登录的条件
     */
    private boolean isUnionLoginAvailable() {
        // All three must hold: the network is available, union login is enabled in
        // UserCenterConfig, and the filtered account list is non-null and non-empty.
        if (NetworkUtils2.isNetworkAvailable(AppContextHolder.getApplication2()) && UserCenterConfig.isUnionLoginEnable()) {
            List<UnionAccountModel> filterAccountList = UserCenterSDK.getInstance().getFilterAccountList();
            if (filterAccountList != null && !filterAccountList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean startSilentLogin(final Context context) {
        if (!AppContextHolder.isContextSafe(context)) {
            Logger.t(TAG3).i("condition check，contet invalid");
            return false;
        }

        if (!isUnionLoginAvailable()) {
            Logger.t(TAG3).i("condition check，is not EnableUnionLogin");
            return false;
        }

        loginCallback = new ILoginInBackgroundCallBack() {
            // Errors, timeouts and invalid results all post the same fail event, so listeners see
            // one event type for every failure cause.
            @Override
            public void onError() {
                Logger.t(TAG3).i("login userCenter onError");
                EventBusUtils.post(new SilentUnionLoginFailEvent());
            }

            @Override
            public void onTimeOut() {
                Logger.t(TAG3).i("login userCenter onTimeOut");
                EventBusUtils.post(new SilentUnionLoginFailEvent());
            }

            @Override
            public void onSuccess(String cookie, User user) {
                final Context context = getContext();
                // The context is read again from contextRef because the SDK answers
                // asynchronously, after the caller may have gone.
                if (!AppContextHolder.isContextSafe(context) || user == null || TextUtils.isEmpty(cookie)) {
                    Logger.t(TAG3).i("userCentere reslut is invalid");
                    EventBusUtils.post(new SilentUnionLoginFailEvent());
                    return;
                }
                Logger.t(TAG3).i("login userCenter success");
                LoginSessionManager.getInstance().setCookie(cookie);
                //登录成功后，调用一登接口，拉取语音控件用户信息
                String phone = user.getPhone();
                //更新phone
                SessionManager.getInstance().saveLoginPhone(phone);
                WlbStatisticsHelper.setPhone2(context, phone);
                UserCenterHelper.updateAccount();
                // Unlike the page login, this app login request always passes login type 1.
                requestLogin(phone);
            }

            @Override
            public void onLoginInBackgroundStart() {
                Logger.t(TAG3).i("login userCenter start");
            }

        };
        // The reference is set before loginInBackground so that getContext supplies this context
        // to the SDK. trackLoginStart runs only after the SDK call returns.
        this.contextRef = new WeakReference<>(context);
        UserCenterSDK.getInstance().loginInBackground(getContext(), loginCallback);
        trackLoginStart();
        return true;
    }

    @Override
    protected void onCookieExpired(String msg) {
        // An expired cookie here logs out directly rather than passing a type and message to the
        // expiry handler.
        LoginSessionHelper.logout();
    }

    @Override
    public String getTag() {
        return TAG3;
    }

    /**
     * 调接口请求getLoginUserInfo
     */
    protected void requestLogin(String phone) {
        DisposableManager.getInstance().remove("loginUserInfo");
        UserInfoRequest.requestLoginUserInfo(phone, 1, new BaseCallback<CommonResponse<PlanetUser>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger.t(TAG3).i("login xq onError,code:" + errCode + "msg:" + errMsg);
                trackLoginFailure();
            }

            @Override
            public void onSuccess(CommonResponse<PlanetUser> dataModel) {
                final Context context = getContext();
                // Ignores a result that arrives after the activity died or after detachContext
                // cleared the callback. Request errors still reach trackLoginFailure through
                // onError.
                if (!AppContextHolder.isActivityAlive(context) || loginCallback == null) {
                    Logger.t(TAG3).i("login xq success but loginInBackgroundCallBack is null or activity is invalid");
                    return;
                }
                handleLoginResponse(context, dataModel);
            }

            @Override
            protected void onStart() {
                super.onStart();
                Logger.t(TAG3).i("login xq start");
                reportPageView();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Logger.t(TAG3).i("login xq complete");
                SessionManager.getInstance().markLoggedOut();
            }
        });
    }
}
