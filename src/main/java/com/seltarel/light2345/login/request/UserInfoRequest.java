/*
 * Builds and sends the login module's server requests. Each method fills a fastjson JSONObject,
 * wraps it with ReqData.encryptReqData and posts it through LoginApiService. The call is retried
 * with delay, the String body is parsed into a typed CommonResponse, threads are switched, and the
 * caller's callback is subscribed. Each callback is then registered in DisposableManager under a
 * key so it can later be removed. If encryptReqData returns null, nothing is sent or registered.
 */
package com.seltarel.light2345.login.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.login.presenter.AntiCheatPresenter;
import com.seltarel.light2345.login.sso.SsoThirdAppInfoModel;

import io.reactivex.Observable;

public class UserInfoRequest {
    /**
     * Sent as loginType; requestUpdateUserInfo always uses LOGIN_TYPE_DEFAULT.
     */
    public static final int LOGIN_TYPE_DEFAULT =0;
    public static final int LOGIN_TYPE_CODE =1;
    /**
     * Sent as isLogin by requestUpdateUserInfo. STATE_REFRESH adds the invite code and
     * first-refresh data, and STATE_EXPIRED also makes UpdateUserInfoPresenter tell home.
     */
    public static final int STATE_REFRESH = 2;
    public static final int STATE_EXPIRED = 3;
    /**
     * DisposableManager keys, so the cancel methods and UpdateUserInfoPresenter can find a running
     * request.
     */
    public static final String LOGIN_USER_INFO = "loginUserInfo";
    public static final String UPDATE_USER_INFO = "updateUserInfo";
    public static final String USER_INFO = "userInfo";
    public static final String REPORT_DEFENSE_INFO = "reportDefenseInfo";
    public static final String AUTHORIZE = "Authorize";
    public static final String AUTHORIZE_LOGIN_WHITE_LIST = "authorizeLoginWhiteList";



    /**
     * Login request: isLogin is fixed to 1 and state goes in as loginType. The code argument is
     * sent under "phone" only when non-empty, and device info is always attached.
     */
    public static <T> void requestLoginUserInfo(String code, int state, BaseCallback<CommonResponse<PlanetUser>> callback) {
        JSONObject object = new JSONObject();
        object.put("isLogin",1);
        object.put("loginType", state);
        if (!TextUtils.isEmpty(code)) {
            object.put("phone", code);
        }

        // The invite code stays in cache until BaseLoginPresenter removes it after a successful
        // login, so it is sent with every login request until then.
        String inviteCode = CacheUtil.getString("clipboard_invite_code");
        if (!TextUtils.isEmpty(inviteCode)) {
            object.put("xqInviteCode", inviteCode);
        }
        WlbStatisticsHelper.fillDeviceInfo(AppContextHolder.getApplication2(), object);
        ReqData data = ReqData.encryptReqData(USER_INFO, "4", "UserInfo", "Index", object, false, callback);
        if (data == null) {
            return;
        }
        Observable<String> observable = HttpServiceHelper.createServiceForEnv(LoginApiService.class)
                .requestAppApi(data.token, data.tag, data.data, data.version);

        // Retry sits before parsing, so it repeats the raw HTTP call; the parse and scheduler
        // transforms apply to the final result.
        observable.retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<PlanetUser>>(
                        new TypeReference<CommonResponse<PlanetUser>>() {
                        }))
                .compose(new SchedulerTransformer())
                .subscribe(callback);
        // Registered after subscribe so the call can be removed by LOGIN_USER_INFO.
        DisposableManager.getInstance().add(LOGIN_USER_INFO, callback);
    }

    public static void cancelUpdateUserInfo() {
        DisposableManager.getInstance().remove(UPDATE_USER_INFO);
    }

    /**
     * isLogin carries state, and loginType is always LOGIN_TYPE_DEFAULT. Example: state 3 sends
     * only those two fields, while state 2 also adds any cached invite code and, if the defense
     * date is not today, isFirstRefresh "1" plus device info.
     */
    public static <T> void requestUpdateUserInfo(int state, BaseCallback<CommonResponse<PlanetUser>> callback) {
        JSONObject object = new JSONObject();
        object.put("isLogin",state);
        object.put("loginType", LOGIN_TYPE_DEFAULT);
        if(state == STATE_REFRESH){
            // Device info goes only with a refresh made while AntiCheatPresenter reports the
            // defense date as not today; responses in both presenters update that date.
            if (!AntiCheatPresenter.isDefenseDateToday()) {
                object.put("isFirstRefresh", "1");
                WlbStatisticsHelper.fillDeviceInfo(AppContextHolder.getApplication2(), object);
            }
            String inviteCode = CacheUtil.getString("clipboard_invite_code");
            if (!TextUtils.isEmpty(inviteCode)) {
                object.put("xqInviteCode", inviteCode);
            }
        }
        ReqData data = ReqData.encryptReqData(USER_INFO, "4", "UserInfo", "Index", object, true, callback);
        if (data == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(LoginApiService.class).requestAppApi(data.token, data.tag, data.data, data.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<PlanetUser>>(new TypeReference<CommonResponse<PlanetUser>>() {}))
                .compose(new SchedulerTransformer())
                .subscribe(callback);
        // Same key that UpdateUserInfoPresenter and cancelUpdateUserInfo remove.
        DisposableManager.getInstance().add(UPDATE_USER_INFO, callback);
    }

    /**
     * Sends the device info with reportType 1 and registers the callback under the tag returned by
     * ReqData rather than under a constant.
     */
    public static void reportDefenseInfo(String deviceInfo, BaseCallback<CommonResponse> callback) {
        JSONObject object = new JSONObject();
        object.put("reportType", 1);
        object.put("reportData", deviceInfo);
        ReqData data = ReqData.encryptReqData(REPORT_DEFENSE_INFO, "Collect", REPORT_DEFENSE_INFO, object, callback);
        if (data == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(LoginApiService.class).requestAppApi(data.token, data.tag, data.data, data.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse>(new TypeReference<CommonResponse>() {}))
                .compose(new SchedulerTransformer())
                .subscribe(callback);
        DisposableManager.getInstance().add(data.tag, callback);
    }

    /**
     * Sends the timestamp, sign and package name and, like reportDefenseInfo, registers the
     * callback under the tag that ReqData returns.
     */
    public static void requestAuthorizeLoginWhiteList(String timestamp, String sign, String packageName ,BaseCallback<CommonResponse<SsoThirdAppInfoModel>> callback) {
        JSONObject object = new JSONObject();
        object.put("", timestamp);
        object.put("sign", sign);
        object.put("packageName", packageName);
        ReqData data = ReqData.encryptReqData(AUTHORIZE_LOGIN_WHITE_LIST, "AuthorizeLogin", "whiteList", object, callback);
        if (data == null) {
            return;
        }

        HttpServiceHelper.createServiceForEnv(LoginApiService.class).requestAppApi(data.token, data.tag, data.data, data.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<SsoThirdAppInfoModel>>(new TypeReference<CommonResponse<SsoThirdAppInfoModel>>() {}))
                .compose(new SchedulerTransformer())
                .subscribe(callback);
        DisposableManager.getInstance().add(data.tag, callback);
    }

    public static void cancelAuthorizeLoginWhiteList() {
        DisposableManager.getInstance().remove(AUTHORIZE_LOGIN_WHITE_LIST);
    }
}
