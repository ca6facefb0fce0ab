/*
 * Static helpers that end a login session. logout wipes the cached login flag and user caches,
 * cookies and SessionManager state, then informs statistics, the account store and the home, share
 * and push services. handleSessionExpired wraps logout for server-side expiry: it logs out of IM,
 * may show a toast, runs logout and opens the login screen on the top activity.
 */
package com.seltarel.light2345.login.presenter;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.ImServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.login.UserCenterHelper;
import com.seltarel.light2345.login.activity.LoginEmptyActivity;

public class LoginSessionHelper {

    public static void logout() {

        CacheUtil.remove("has_login_success");
        CacheUtil.remove("user_info");
        CacheUtil.clearUserRemove();
        CacheUtil.clearMainRemove();

        LoginSessionManager.getInstance().clearCookie();
        SessionManager.getInstance().clear();

        UmengStatistics.trackProfileSignOff();

        UserCenterHelper.removeAccount();

        HomeServiceHelper.deleteUserInfo(AppContextHolder.getApplication2());
        ShareServiceHelper.changeWxId(AppContextHolder.getApplication2());
        PushServiceHelper.clearPushConfig(AppContextHolder.getApplication2());
    }

    public static void handleSessionExpired(int reason, String message, boolean shouldShowToast) {
        // Skips when nobody is logged in or the user-center login screen is already on top, so an
        // expiry during login neither logs out nor reopens the login page.
        if (!LoginServiceHelper.hasLogin() || LoginServiceHelper.isTopActivityUserCenterLogin()) {
            return;
        }
        // IM logout happens before the local session is cleared by logout below.
        ImServiceHelper.logout();

        String defaultMessage = "";

        // Only reasons 1, 2, 3 and 6 are reported and get the default text; other reasons leave it
        // empty.
        switch (reason) {
            case 1:
            case 2:
            case 3:
            case 6:
                StatisticsBuilderImpl.create().module("").page("").event("").send();
                StatisticsBuilderImpl.create().module("").page("").sid(String.valueOf(reason)).event("").send();
                defaultMessage = "您的登录信息已失效，请重新登录";
                break;

            default:
                break;
        }

        // A caller's message wins. Example: UpdateUserInfoPresenter passes reason 3 with null, so
        // the default text is used and a toast appears; reason 4 with null leaves the message
        // empty and shows no toast.
        if (TextUtils.isEmpty(message)) {
            message = defaultMessage;
        }

        // Reason 0 never shows a toast, whatever the message.
        if (reason != 0 && !TextUtils.isEmpty(message) && shouldShowToast) {
            ToastUtils.showLongToast(message);
        }
        logout();
        //会话过期，直接跳转登录
        LoginEmptyActivity.start(BaseApplicationLike.getInstance().getTopActivity());
    }
}
