/*
 * Process-wide singleton that refreshes the logged-in user's info from the server. updateUserInfo
 * sends the request through UserInfoRequest.requestUpdateUserInfo. On a 200 with data it saves the
 * user, reruns new-user handling, resets the push alias, uploads anti-cheat info and posts
 * UpdateUserInfoSuccessEvent. A 401 is handed to LoginSessionHelper.handleSessionExpired. The
 * allowUpdate flag, cleared by BaseLoginPresenter after a login, lets that login suppress the next
 * update call once.
 */
package com.seltarel.light2345.login.presenter;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.event.UpdateUserInfoSuccessEvent;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.login.request.UserInfoRequest;

public class UpdateUserInfoPresenter extends BaseLoginPresenter {

    private static final String TAG4 = "UpdateUserInfoPresenter";
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static UpdateUserInfoPresenter instance;
    //同一时期完成的登录和更新两个请求，只保留登录的结果，忽略更新的结果。
    private boolean allowUpdate = true;

    public static UpdateUserInfoPresenter getInstance() {
        if (instance == null) {
            synchronized (UpdateUserInfoPresenter.class) {
                if (instance == null) {
                    instance = new UpdateUserInfoPresenter();
                }
            }
        }
        return instance;
    }

    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }


    /**
     * loginType is sent as the isLogin state, typically UserInfoRequest.STATE_REFRESH or
     * STATE_EXPIRED, and it also decides whether home is told of the new info.
     */
    public void updateUserInfo(final int loginType) {
        // One-shot suppression: the flag is reset to true here, so only the first call after a
        // login is skipped and the next one runs.
        if (!allowUpdate) {
            Logger.t(TAG4).i("disallow UpdateUserInfo");
            allowUpdate = true;
            return;
        }
        // Uses the same key requestUpdateUserInfo registers under, dropping any earlier update
        // entry before a new one starts.
        DisposableManager.getInstance().remove("updateUserInfo");
        UserInfoRequest.requestUpdateUserInfo(loginType, new BaseCallback<CommonResponse<PlanetUser>>() {
            @Override
            protected void onStart() {
                super.onStart();
                Logger.t(TAG4).i("updateUserInfo start");
                trackStart();
            }

            @Override
            public void onError(int code, String msg) {
                Logger.t(TAG4).i("updateUserInfo onError，code：" + code + msg);
                trackFailure();
            }

            @Override
            public void onSuccess(CommonResponse<PlanetUser> response) {
                // Runs for every response code, including failures, unlike the login path, which
                // does this only on 200.
                AntiCheatPresenter.updateDefenseDate();
                switch (response.getCode()) {
                    case 200:
                        final PlanetUser user = response.getData();
                        // A 200 without data returns without tracking either success or failure.
                        if (user == null) {
                            Logger.t(TAG4).i("update user success，but user is null");
                            return;
                        }
                        Logger.t(TAG4).i("update user success");
                        SessionManager.getInstance().saveUser(user);
                        // Home is told of the new info only for STATE_EXPIRED requests.
                        if (loginType == UserInfoRequest.STATE_EXPIRED) {
                            HomeServiceHelper.userInfoUpdate(user);
                        }
                        handleNewUser(user);
                        PushServiceHelper.setAlias(AppContextHolder.getApplication2(), user.getUid());
                        AntiCheatPresenter.uploadAntiInfo(user);
                        EventBusUtils.post(new UpdateUserInfoSuccessEvent());
                        trackSuccess();
                        break;
                    case 401:
                        Logger.t(TAG4).i("updateUserInfo failed，cookie out of date");
                        // Passes STATE_EXPIRED (3), one of the reasons that get the default expiry
                        // text, so with a null message the user sees that toast before being sent
                        // to login.
                        LoginSessionHelper.handleSessionExpired(UserInfoRequest.STATE_EXPIRED, null, true);
                        trackFailure();
                        break;
                    default:
                        Logger.t(TAG4).i("updateUserInfo failed，other reason");
                        trackFailure();
                        break;
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SessionManager.getInstance().markLoggedOut();
            }

            private void trackStart() {
                StatisticsBuilderImpl.create().module("").page("").sid(String.valueOf(2)).event("").send();
            }

            private void trackFailure() {
                StatisticsBuilderImpl.create().module("").page("").sid(String.valueOf(2)).event("").send();
            }

            private void trackSuccess() {
                StatisticsBuilderImpl.create().module("").page("").sid(String.valueOf(2)).event("").send();
            }
        });
    }
}
