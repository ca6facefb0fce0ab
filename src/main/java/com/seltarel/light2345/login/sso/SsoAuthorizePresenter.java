/*
 * Runs the three network steps behind the SSO screen and turns their outcomes into view callbacks.
 * getOauthAppInfoAndCheckWhiteList asks whether the calling app is whitelisted. fetchToken obtains
 * a token and a session cookie, kept in flToken and cookie. authorize then posts to the grant URL
 * with the token's MD5 and that cookie as headers, so it must follow a successful fetch. Server
 * codes other than success are folded by mapErrorCode into SsoErrorCodes values.
 */
package com.seltarel.light2345.login.sso;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.login.R;
import com.seltarel.light2345.login.passport.PassportUrls;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.usercenter2345.library1.UserCenter2345Manager;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.Response2345;
import com.usercenter2345.library1.network.callback.Response2345Callback;
import com.usercenter2345.library1.network.request.UserCenterRequest;
import com.usercenter2345.library1.util.AesEncrypter;
import com.usercenter2345.library1.util.MD5Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoAuthorizePresenter implements SsoAuthorizeContract.Presenter {
    /**
     * Session cookie from the token response. It is null until set and is replaced only by values
     * containing PHPSESSID.
     */
    public String cookie;
    /**
     * Written by FetchTokenCallback from the "flToken" field and "" until a fetch succeeds;
     * authorize hashes whatever value is present.
     */
    private String flToken = "";
    private Context context;
    private SsoAuthorizeContract.View view;
    /**
     * Holds only the authorize request, so cancelNetRequest can cancel it by tag.
     */
    private UserCenterRequest request;
    private final static String SESSION_ID_KEY = "PHPSESSID";

    public SsoAuthorizePresenter(Context context, SsoAuthorizeContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getOauthAppInfoAndCheckWhiteList(String thirdName, String signMD5, String pkg) {
        if (view != null) {
            view.onGetOauthAppInfoStart();
        }
        // Cancels any earlier whitelist lookup before starting a new one.
        UserInfoRequest.cancelAuthorizeLoginWhiteList();
        UserInfoRequest.requestAuthorizeLoginWhiteList(thirdName, signMD5, pkg,
                new BaseCallback<CommonResponse<SsoThirdAppInfoModel>>() {

                    @Override
                    public void onError(int error, String errorMsg) {
                        if (view != null) {
                            // A transport failure reports ERROR_NETWORK, while the raw error text
                            // goes out as serverMsg for the Toast.
                            view.onGetOauthAppInfoFailed(SsoErrorCodes.ERROR_NETWORK,
                                    context.getString(
                                            R.string.login_sso_authorize_error_msg_2003),
                                    errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(
                            CommonResponse<SsoThirdAppInfoModel> response) {
                        if (view != null) {
                            if (response != null) {
                                // Only code 200 counts as whitelisted. Any other code becomes
                                // ERROR_APP_INFO (2004), with the server's message passed for
                                // display.
                                if (response.getCode() == 200) {
                                    view.onGetOauthAppInfoSuccess(response.getData());
                                } else {
                                    view.onGetOauthAppInfoFailed(
                                            SsoErrorCodes.ERROR_APP_INFO,
                                            context.getString(
                                                    R.string.login_sso_authorize_error_msg_2004),
                                            response.getMsg());
                                }
                            } else {
                                // A null response is treated as a network error, and the same
                                // localized text fills both message slots.
                                view.onGetOauthAppInfoFailed(SsoErrorCodes.ERROR_NETWORK,
                                        context.getString(
                                                R.string.login_sso_authorize_error_msg_2003),
                                        context.getString(
                                                R.string.login_sso_authorize_error_msg_2003));
                            }
                        }
                    }
                });
    }

    @Override
    public void fetchToken() {
        UserCenter2345Manager instance = UserCenter2345Manager.getInstance();
        // The app's version code is passed in two argument positions. A null request means no
        // fetch starts and the view gets no callback at all.
        UserCenterRequest request = instance
                .fetchFToken(UserCenterConfig.MID,
                        String.valueOf(PackageUtils.getAppVersionCode(
                                AppContextHolder.getApplication2())),
                        String.valueOf(PackageUtils.getAppVersionCode(
                                AppContextHolder.getApplication2())));
        if (request == null) {
            return;
        }

        request.execute(new FetchTokenCallback(this));
    }

    @Override
    public void authorize(String exId, String extendData) {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId);
        // Empty or null extendData is sent as the empty JSON object "{}".
        if (TextUtils.isEmpty(extendData)) {
            params.put("extendData", "{}");
        } else {
            params.put("extendData", extendData);
        }
        // The current session cookie is AES-encrypted by the library helper and sent as the source
        // parameter.
        String source =
                LoginSessionManager.getInstance().getCookie();
        source = AesEncrypter
                .encrypt(source);
        params.put("mid", UserCenterConfig.MID);
        params.put("source", source);
        // Seconds since the epoch, found by integer division: 1234567890 ms becomes 1234567, sent
        // as "1234567".
        Long timesTamp = System.currentTimeMillis() / 1000;
        String tmTamp = String.valueOf(timesTamp);
        params.put("timestamp", tmTamp);

        // The header carries the MD5 of flToken, not the token itself, next to the cookie saved by
        // setCookie.
        request = new UserCenterRequest.Builder()
                .url(PassportUrls.grantAuthUrl)
                .addHeader("X-UC-FTOKEN", MD5Utils.strMD5(flToken))
                .addHeader("Cookie", cookie)
                .addParamsOrder(params).buildPost();
        // This tag must match the one cancelNetRequest passes to cancelRequest.
        request.setRequestTag("Authorize");

        // Each callback reaches the view through this reference and does nothing once it has been
        // cleared.
        WeakReference<SsoAuthorizePresenter> presenterRef = new WeakReference<>(
                this);
        request.execute(new Response2345Callback() {

            @Override
            public void onBeforeRequest(Request request) {
                super.onBeforeRequest(request);
                SsoAuthorizePresenter self = presenterRef.get();
                if (self != null) {
                    SsoAuthorizeContract.View view = self.getView();
                    if (view != null) {
                        view.onAuthorizeStart();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                SsoAuthorizePresenter self = presenterRef.get();
                if (self != null) {
                    SsoAuthorizeContract.View view = self.getView();
                    if (view != null) {
                        view.onAuthorizeFailed(SsoErrorCodes.ERROR_NETWORK,
                                context.getString(
                                        R.string.login_sso_authorize_error_msg_2003));
                    }
                }
            }

            @Override
            public void onResponse(Response2345 response) {
                super.onResponse(response);
                SsoAuthorizePresenter self = presenterRef.get();
                if (self != null && response != null) {
                    // Only code 200 reaches onAuthorizeSuccess; other codes arriving here produce
                    // no view callback.
                    if (response.code == SsoErrorCodes.SUCCESS_CODE) {
                        SsoAuthorizeContract.View view = self.getView();
                        if (view != null) {
                            view.onAuthorizeSuccess(response.data);
                        }
                    }
                }
            }

            @Override
            public void onResultFailed(Response2345 response) {
                super.onResultFailed(response);
                SsoAuthorizePresenter self = presenterRef.get();
                if (self != null) {
                    SsoAuthorizeContract.View view = self.getView();
                    if (view != null) {
                        // For example, a 500 from the server becomes ERROR_SERVER (2006) with its
                        // matching message.
                        Pair<Integer, String> pair = mapErrorCode(response.code);
                        view.onAuthorizeFailed(pair.first, pair.second);
                    }
                }
            }
        });
    }

    @Override
    public void cancelNetRequest() {
        // Always cancels the whitelist lookup, and cancels the authorize request only if one was
        // built. A token fetch is not held here, so it keeps running.
        UserInfoRequest.cancelAuthorizeLoginWhiteList();
        if (request != null) {
            request.cancelRequest("Authorize");
        }
    }

    /**
     * Being an inner class, it writes the outer flToken and reads context directly. The weak
     * reference is used to reach the view and setCookie.
     */
    private class FetchTokenCallback extends Response2345Callback {

        private WeakReference<SsoAuthorizePresenter> presenterRef;

        public FetchTokenCallback(SsoAuthorizePresenter self) {
            this.presenterRef = new WeakReference<>(self);
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
            SsoAuthorizePresenter self = presenterRef.get();
            if (self != null) {
                SsoAuthorizeContract.View view = self.getView();
                if (view != null) {
                    view.onFetchTokenStart();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            SsoAuthorizePresenter self = presenterRef.get();
            if (self != null) {
                SsoAuthorizeContract.View view = self.getView();
                if (view != null) {
                    view.onFetchTokenFailed(SsoErrorCodes.ERROR_NETWORK,
                            context.getString(
                                    R.string.login_sso_authorize_error_msg_2003));
                }
            }
        }

        @Override
        public void onResponse(Response2345 response) {
            super.onResponse(response);
            SsoAuthorizePresenter self = presenterRef.get();
            if (self != null && response != null) {
                if (response.code == SsoErrorCodes.SUCCESS_CODE) {
                    // The cookie is saved before parsing, so it is kept even if the JSON parse
                    // then fails. A missing Set-Cookie becomes "", which setCookie ignores.
                    String setCookie = response.Set_Cookie;
                    self.setCookie(setCookie != null ? setCookie : "");
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        // optString gives "" when the key is absent, so a response without flToken
                        // still counts as success.
                        flToken = jsonObject.optString("flToken");
                        SsoAuthorizeContract.View view = self.getView();
                        if (view != null) {
                            view.onFetchTokenSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed data string is reported as a network failure through this
                        // callback's own onError.
                        onError(e);
                    }
                }
            }
        }

        @Override
        public void onResultFailed(Response2345 response) {
            super.onResultFailed(response);
            SsoAuthorizePresenter self = presenterRef.get();
            if (self != null) {
                SsoAuthorizeContract.View view = self.getView();
                if (view != null) {
                    Pair<Integer, String> pair = mapErrorCode(response.code);
                    view.onFetchTokenFailed(pair.first, pair.second);
                }
            }
        }
    }

    public SsoAuthorizeContract.View getView() {
        return view;
    }

    public void setCookie(String cookie) {
        // A value without PHPSESSID, including "" or null, leaves the previous cookie in place.
        if (cookie != null && cookie.contains(SESSION_ID_KEY)) {
            this.cookie = cookie;
        }
    }

    /**
     * Maps server codes to client codes. 401 or 500 becomes ERROR_SERVER, and 4000, 4004 or 4012
     * becomes ERROR_NETWORK. Anything else, for example 403, becomes ERROR_UNKNOWN (2000), each
     * paired with its matching string.
     */
    private Pair<Integer, String> mapErrorCode(int serverCode) {
        int errorCode;
        String errorMessage;
        if (serverCode == 401 || serverCode == 500) {
            errorCode = SsoErrorCodes.ERROR_SERVER;
            errorMessage = context.getString(R.string.login_sso_authorize_error_msg_2006);
        } else if (serverCode == 4000 || serverCode == 4004 || serverCode == 4012) {
            errorCode = SsoErrorCodes.ERROR_NETWORK;
            errorMessage = context.getString(R.string.login_sso_authorize_error_msg_2003);
        } else {
            errorCode = SsoErrorCodes.ERROR_UNKNOWN;
            errorMessage = context.getString(R.string.login_sso_authorize_error_msg_2000);
        }
        return Pair.create(errorCode, errorMessage);
    }
}
