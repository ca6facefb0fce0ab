/*
 * Runs the interactive login. login opens the user-center SDK login screen with a callback. On SDK
 * success it stores the cookie and phone, then calls the app's login-info endpoint to fetch the
 * PlanetUser. One shared instance keeps the last SDK login type and a weak reference to the
 * calling context; later steps use these to finish the host activity, open the home screen and tag
 * statistics. Protocol, privacy and operator links clicked inside the SDK screen open through
 * DeepLinkLauncher. The SDK screen closes only after the endpoint returns 200; otherwise the SDK
 * moves to its next page.
 */
package com.seltarel.light2345.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.LaunchSpeedUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.login.R;
import com.seltarel.light2345.login.UserCenterHelper;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.library1.model.User;

import java.lang.ref.WeakReference;

/**
 * 一键登录
 */
public class PageLoginPresenter extends BaseLoginPresenter {

    /**
     * Uses volatile with double-checked locking in getInstance, so every caller shares one
     * presenter and its state.
     */
    private static volatile PageLoginPresenter instance;

    private final String logTag = "PageLoginPresenter";

    public static PageLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (PageLoginPresenter.class) {
                if (instance == null) {
                    instance = new PageLoginPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Set from each SDK success callback and read by the statistics methods to choose a page code.
     * Before any success it is 0, which pageCodeOf maps to null.
     */
    private int loginType;

    public void login(final Context context, final boolean showAnimation, final boolean finish) {
        // Returns early when the user is already logged in or the SDK login activity is already on
        // top, so repeated calls don't stack login screens.
        if (LoginServiceHelper.hasLogin()) {
            Logger.t(logTag).d("condition check，hasLogin");
            return;
        }

        if (LoginServiceHelper.isTopActivityUserCenterLogin()) {
            Logger.t(logTag).d("condition check，isInLoginProcess");
            return;
        }

        ILoginCallBack mLoginCallBack = new ILoginCallBack() {
            @Override
            public void onLoginSuccess(String cookie, User user, int loginType, int resetPassword) {
                PageLoginPresenter.this.loginType = loginType;
                // A missing user or an empty cookie is handled as an SDK failure: the dialog is
                // hidden and the SDK moves to its next page instead of continuing to the app
                // login.
                if (user == null || TextUtils.isEmpty(cookie)) {
                    Logger.t(logTag).d("loing userCenter， reslut is invalid");
                    UserCenterSDK.getInstance().hideLoginDialog(); // 隐藏登录
                    UserCenterSDK.getInstance().enterNextLoginPage();// 进入下一页面
                    ToastUtils.showToast(R.string.login_request_usercenter_error);
                    return;
                }
                Logger.t(logTag).d("loing userCenter success");
                LoginSessionManager.getInstance().setCookie(cookie);
                //登录成功后，调用一登接口，拉取星球用户信息
                String phone = user.getPhone();
                //更新phone
                SessionManager.getInstance().saveLoginPhone(phone);
                WlbStatisticsHelper.setPhone2(AppContextHolder.getApplication2(), phone);
                UserCenterHelper.updateAccount();
                //登录
                requestLoginInfo(AppContextHolder.getApplication2(), phone, loginType);
            }

            @Override
            public void onTouristToLoginFail(int code, String msg) {
                Logger.t(logTag).d("login userCenter，onTouristToLoginFail" + msg);
            }

            @Override
            public void onProtocolClick(String url) {
                showUserProtocolPage();
            }

            @Override
            public void onPrivacyClick(String url) {
                showPrivacyPage();
            }

            @Override
            public void onOperatorProtocolClick(String operatorName, String url) {
                openWebPage(operatorName, url);
            }

            @Override
            public void toFinishHostActivity() {
                // Closes the calling activity only when login was started with finish set and the
                // weakly held context is still an alive activity. Otherwise it only logs.
                if (finish && getContext() != null) {
                    Context context = getContext();
                    if (AppContextHolder.isActivityAlive(context)) {
                        Logger.t(logTag).d(
                                "login userCenter，finishHostActivity");
                        ((Activity) context).finish();
                    } else {
                        Logger.t(logTag).d(
                                "login userCenter，don't need finishHostActivity");
                    }
                } else {
                    Logger.t(logTag).d(
                            "login userCenter，toFinishHostActivity，context is null");
                }
            }
        };
        // A null context falls back to the application, so contextRef always holds something. The
        // weak reference lets the activity be collected after it is gone.
        Context handleNotEmptyContext = context == null ? AppContextHolder.getApplication2() : context;
        this.contextRef = new WeakReference<>(handleNotEmptyContext);
        trackLoginStart();
        // The SDK is started with the application context rather than the caller's, so the caller
        // is reached only through contextRef.
        UserCenterSDK.getInstance().toLoginActivity(AppContextHolder.getApplication2(), false, showAnimation, false, mLoginCallBack);
        Logger.t(logTag).i("login userCenter start");
    }


    /**
     * 一登成功，调用星球账号登录获取星球用户信息
     */
    private void requestLoginInfo(final Context context, String phone, final int loginType) {
        DisposableManager.getInstance().remove("loginUserInfo");
        UserInfoRequest.requestLoginUserInfo(phone, loginType, new BaseCallback<CommonResponse<PlanetUser>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger.t(logTag).d("login xq onError,code:" + errCode + ",msg:" + errMsg);
                // Uses the server message when present, and otherwise the generic network-error
                // string.
                ToastUtils.showLongToast(
                        TextUtils.isEmpty(errMsg) ? ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.common_network_request_error) : errMsg);
                UserCenterSDK.getInstance().hideLoginDialog(); // 隐藏登录
                UserCenterSDK.getInstance().enterNextLoginPage();// 进入下一页面
                trackLoginFailure();
            }

            @Override
            public void onSuccess(CommonResponse<PlanetUser> dataModel) {
                UserCenterSDK.getInstance().hideLoginDialog(); // 隐藏登录
                // handleLoginResponse runs for every response code. Only a 200 then closes the SDK
                // screen and detaches the context; any other code shows the server message and
                // moves the SDK to its next page.
                handleLoginResponse(context, dataModel);
                if (dataModel.getCode() == 200) {
                    Logger.t(logTag).d("login xq，finishLoginActivity");
                    UserCenterSDK.getInstance().finishLoginActivity();// 关闭登录
                    getInstance().detachContext();
                } else {
                    //根据接口返回给出文案进行提示
                    ToastUtils.showToast(TextUtils.isEmpty(dataModel.getMsg()) ? ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.common_network_request_error) : dataModel.getMsg());
                    Logger.t(logTag).d("login xq，enterNextLoginPage");
                    UserCenterSDK.getInstance().enterNextLoginPage();// 进入下一页面
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Logger.t(logTag).d("login xq onComplete");
                SessionManager.getInstance().markLoggedOut();
            }

            @Override
            protected void onStart() {
                super.onStart();
                Logger.t(logTag).d("login xq start");
                reportPageView();
            }
        });
    }

    /**
     * Used for operator protocol links: the operator name from the SDK becomes the web page title,
     * and the URL is passed as the deep-link path.
     */
    private void openWebPage(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", title);
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(url).setOptions(bundle).build());

    }

    private void showUserProtocolPage() {
        // Sends the click statistic first, then opens the user protocol page with a localized
        // title. The privacy page below does the same steps in the reverse order.
        StatisticsBuilderImpl.create()
                .module("dl")
                .page("xdl")
                .location("yhxy")
                .event("dj")
                .send();
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.login_user_protocol_title));
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(H5UrlConfig.agree40Url)
                .setOptions(bundle)
                .build());
    }


    private void showPrivacyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.login_user_privacy_title));
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(H5UrlConfig.agree39Url)
                .setOptions(bundle)
                .build());
        StatisticsBuilderImpl.create()
                .module("dl")
                .page("xdl")
                .location("ysbh")
                .event("dj")
                .send();
    }


    @Override
    protected void onLoginSuccess2() {
        super.onLoginSuccess2();
        ShareServiceHelper.changeWxId(AppContextHolder.getApplication2());
    }

    @Override
    protected void onContextReady(Context context) {
        LaunchSpeedUtils.setLoginFlag(true);

        // 打开首页
        Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
        // When a top activity exists, the home screen starts from it and the transition animation
        // applies to it. Otherwise the passed context starts it, and the animation applies only if
        // that context is an activity.
        if (topActivity == null) {
            HomeServiceHelper.startMainActivity(context);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.common_activity_enter,
                        R.anim.common_activity_exit);
            }
        } else {
            HomeServiceHelper.startMainActivity(topActivity);
            topActivity.overridePendingTransition(R.anim.common_activity_enter,
                    R.anim.common_activity_exit);
        }
    }

    @Override
    protected void onCookieExpired(String msg) {
        // Session expiry in this flow is passed to LoginSessionHelper with type 3, the server
        // message and true.
        LoginSessionHelper.handleSessionExpired(3, msg, true);
    }

    @Override
    public String getTag() {
        return logTag;
    }


    @Override
    protected void trackLoginSuccess() {
        super.trackLoginSuccess();
        StatisticsBuilderImpl.create()
                .module("dl")
                .page(pageCodeOf(loginType))
                .event("dlcg")
                .send();
        // Notifies business listeners after the statistics event. trackLoginFailure makes the same
        // call with false as the second argument.
        UserCenterHelper.notifyBusinessLoginResult(true, true);
    }

    @Override
    protected void trackLoginFailure() {
        super.trackLoginFailure();
        StatisticsBuilderImpl.create()
                .module("dl")
                .page(pageCodeOf(loginType))
                .event("dlsb")
                .send();
        UserCenterHelper.notifyBusinessLoginResult(true, false);
    }

    // 登录方式对应的打点页面
    protected String pageCodeOf(int loginType) {
        // For example, SDK loginType 2 gives the page code "sjh", while an unlisted type such as 3
        // falls through to null.
        switch (loginType) {
            case 1:
                return "lh";
            case 2:
                return "sjh";
            case 4:
                return "wx";
            case 6:
                return "sy";
            default:
        }
        return null;
    }

}
