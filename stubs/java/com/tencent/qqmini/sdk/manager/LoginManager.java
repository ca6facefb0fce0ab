// Stand-in for the QQ mini-game SDK's login state (com.tencent.qqmini.sdk.manager.LoginManager).
package com.tencent.qqmini.sdk.manager;

/**
 * No QQ or WeChat login happens here: the user stays logged out (type 0, no app id, no open id).
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private int loginType;
    private String appId = "";
    private String payOpenId = "";

    public static LoginManager getInstance() {
        return instance;
    }

    /** 1 WeChat, 2 QQ, anything else not logged in. */
    public int getLoginType() {
        return loginType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPayOpenId() {
        return payOpenId;
    }
}
