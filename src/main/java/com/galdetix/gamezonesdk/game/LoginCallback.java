package com.galdetix.gamezonesdk.game;

import android.content.Context;

import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;

/**
 * 宿主登录能力
 */
public interface LoginCallback {
    LoginInfo getLoginInfo();

    PublicUserInfo getPublicUserInfo();

    boolean isLogin();

    void gotoLogin(Context context);
}
