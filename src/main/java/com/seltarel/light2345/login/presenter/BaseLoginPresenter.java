/*
 * Shared base for login presenters that turns a login response into session state and side
 * effects. handleLoginResponse branches on the server code. On 200 it saves the user into
 * SessionManager, passes the login on to the IM, home, push and statistics helpers, and then runs
 * the overridable hooks onLoginSuccess2 and onContextReady along with new-user handling. A 401
 * goes to onCookieExpired and any other code to trackLoginFailure, and subclasses may override
 * either. The context is held only weakly in contextRef, so getContext can yield null after
 * detachContext or once the context is collected.
 */
package com.seltarel.light2345.login.presenter;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.service.ActivationServiceHelper;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.ImServiceHelper;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.login.UserCenterHelper;

import java.lang.ref.WeakReference;

class BaseLoginPresenter {

    private static final String TAG = "BaseLoginPresenter";
    /**
     * Weak, so the presenter never keeps a screen alive; read it through getContext, which returns
     * null when it is unset, detached or collected.
     */
    protected WeakReference<Context> contextRef;

    protected void reportPageView() {
        StatisticsBuilderImpl.create().module("").page("").event("").send();
        StatisticsBuilderImpl.create().module("").page("").sid(String.valueOf(1)).event("").send();
    }

    /**
     * Clears the reference before dropping it, so later getContext calls return null rather than a
     * stale screen.
     */
    public void detachContext() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    protected void handleLoginResponse(final Context context, final CommonResponse<PlanetUser> response) {
        switch (response.getCode()) {
            case 200:
                // Runs for every 200 before the null checks, so the defense date is updated even
                // when no usable user or context came back.
                AntiCheatPresenter.updateDefenseDate();
                final PlanetUser planetUser = response.getData();
                if (planetUser == null || context == null) {
                    Logger.t(getTag()).i("login xq success but context invalid");
                    return;
                }

                Logger.t(getTag()).i("login xq success");
                CacheUtil.remove("clipboard_invite_code");
                CacheUtil.putBoolean("has_login_success", true);
                // Must come before the lines below, because getCookieUid and getUid read from the
                // session; saving the user first is what gives the push alias and statistics this
                // user's ids.
                SessionManager.getInstance().saveUser(planetUser);
                ImServiceHelper.login();
                HomeServiceHelper.userInfoUpdate(planetUser);
                UserCenterHelper.updateAccount();
                WlbStatisticsHelper.setPassId2(context, SessionManager.getInstance().getCookieUid());
                UmengStatistics.trackProfileSignIn(SessionManager.getInstance().getCookieUid());
                PushServiceHelper.setAlias(context, SessionManager.getInstance().getUid());
                onLoginSuccess2();
                handleNewUser(planetUser);
                // Makes the next UpdateUserInfoPresenter.updateUserInfo call skip once, so an
                // update finishing around the same time cannot overwrite the login result.
                UpdateUserInfoPresenter.getInstance().setAllowUpdate(false);
                onContextReady(context);
                AntiCheatPresenter.uploadAntiInfo(planetUser);
                trackLoginSuccess();
                break;
            case 401:
                Logger.t(getTag()).i("login xq server fail because cookie out of date");
                // The default onCookieExpired only counts a failure; subclasses can override it to
                // react to the message.
                onCookieExpired(response.getMsg());
                break;
            default:
                Logger.t(getTag()).i("login xq server fail because of other reason，code：" + response.getCode());
                trackLoginFailure();
                break;
        }
    }

    protected void trackLoginSuccess() {
        StatisticsBuilderImpl.create().module("").page("").event("").send();
    }

    protected void trackLoginFailure() {
        StatisticsBuilderImpl.create().module("").page("").event("").send();
    }

    protected void trackLoginStart() {
        StatisticsBuilderImpl.create().module("").page("").location("start").event("").send();
    }

    protected Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * Does nothing for returning users. For a new one it sends the activation and register reports
     * and, if the account was deregistered before, clears its old data. Called both after login
     * and after a user info update.
     */
    protected void handleNewUser(PlanetUser planetUser) {
        if (!planetUser.isNewUser()) {
            return;
        }
        // 激活统计 上报
        ActivationServiceHelper.registerReport();

        HomeServiceHelper.onRegister();

        EventTracker.track("", "", "", null, "", null);

        // 曾注销过账号的用户，清理旧数据
        if (planetUser.isHaveEverLogOff()) {
            HomeServiceHelper.cancelAccountClearData();
        }
    }

    protected void onCookieExpired(String message) {
        trackLoginFailure();
    }


    /**
     * Empty hook for subclasses, called after the user is saved and the services are told, and
     * before new-user handling.
     */
    protected void onLoginSuccess2() {

    }

    /**
     * Empty hook that receives the non-null context that passed the check in handleLoginResponse.
     */
    protected void onContextReady(Context context) {

    }

    /**
     * Subclasses override this so their log lines carry their own tag.
     */
    protected String getTag() {
        return TAG;
    }
}
