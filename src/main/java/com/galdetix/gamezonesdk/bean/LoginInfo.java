package com.galdetix.gamezonesdk.bean;

/**
 * 宿主登录信息，原样回传给页面（jsCallJavaUserInfo）
 */
public class LoginInfo {
    private int code = 200;
    private String cookie;
    private String inviteCode;
    private String token;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
