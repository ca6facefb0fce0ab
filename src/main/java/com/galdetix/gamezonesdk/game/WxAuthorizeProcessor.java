package com.galdetix.gamezonesdk.game;

import android.app.Activity;

import java.util.Map;

/**
 * 宿主微信授权能力
 */
public interface WxAuthorizeProcessor {
    void authorize(Activity activity, AuthorizeCallback authorizeCallback);

    interface AuthorizeCallback {
        void onAuthorizeSuccess(Map<String, String> params);

        void onAuthorizeFail(int errCode);
    }
}
