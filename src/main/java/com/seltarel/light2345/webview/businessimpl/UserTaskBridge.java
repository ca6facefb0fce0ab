/*
 * Bridge calls on the current user session. They return the cookie, token and profile fields,
 * report tourist status, and finish tasks. markUserActivated and recordTaskFinish both call
 * LoginServiceHelper.logout, but with different arguments. ignoreRequest and ackRequest only
 * acknowledge with 200. Everything is read from shared singletons, and the class keeps no state of
 * its own.
 */
package com.seltarel.light2345.webview.businessimpl;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.main.install.AppInstallTaskHelper;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class UserTaskBridge {

    /**
     * Calls logout with (1, null, true) and answers 200 whatever logout does.
     */
    public static JSONObject markUserActivated() {
        LoginServiceHelper.logout(1, null, true);
        return JsonResults.createCodeObject(200);
    }

    /**
     * Answers 200 with no side effects, as does ackRequest below.
     */
    public static JSONObject ignoreRequest() {
        return JsonResults.createCodeObject(200);
    }

    public static JSONObject ackRequest() {
        return JsonResults.createCodeObject(200);
    }

    /**
     * 返回用户Cookie和token
     */
    public static JSONObject getUserInfo() {
        JSONObject resultData = new JSONObject();
        // Cookie and token are read independently of the user object, so they can be present even
        // when no user is stored.
        resultData.put("cookie", LoginSessionManager.getInstance().getCookie());
        resultData.put("token", SessionManager.getInstance().getToken());
        PlanetUser user = SessionManager.getInstance().getUser();
        // Without a user, the three profile keys are put with null. A stored user supplies the
        // invite code, the head image URL as avatar, and the nickname.
        if (user == null) {
            resultData.put("inviteCode", null);
            resultData.put("avatar", null);
            resultData.put("nickname", null);
        } else {
            resultData.put("inviteCode", user.getInviteCode());
            resultData.put("avatar", user.getHeadImgUrl());
            resultData.put("nickname", user.getNickname());
        }
        resultData.put("code", 200);
        return resultData;
    }

    @Deprecated
    public static JSONObject isTourist() {
        JSONObject resultData = new JSONObject();
        resultData.put("isTourist", LoginServiceHelper.isTourist());
        resultData.put("code", 200);
        return resultData;
    }

    /**
     * 完成任务：上报埋点，重置安装任务状态
     */
    public static JSONObject recordTaskFinish(String params) {
        // The statistics event is sent first, then the installed status is cleared, then logout
        // runs with (5, null, false). The params argument is ignored, and the answer is always
        // 200.
        StatisticsBuilderImpl.create().module("jk").page("zxhd").event("cs").send();
        AppInstallTaskHelper.removeCurrentInstalledStatus();
        LoginServiceHelper.logout(5, null, false);
        return JsonResults.createCodeObject(200);
    }
}
