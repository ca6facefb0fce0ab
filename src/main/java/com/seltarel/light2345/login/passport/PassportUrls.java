/*
 * Builds fixed HTTPS endpoint strings by joining paths onto one base host. The SSO authorize
 * request posts to grantAuthUrl.
 */
package com.seltarel.light2345.login.passport;

public class PassportUrls {
    private static final String httpsPrefix = "https://";
    /**
     * Every URL below inherits this host, so changing it moves all endpoints together.
     */
    private static final String baseUrl = httpsPrefix + "account.example";

    /**
     * 检测账号是否可用的地址
     */
    public static final String checkUserInfoUrl = baseUrl + "/WeixinRelationUser/CheckUserInfo";

    /**
     * 发送验证码的地址
     */
    public static final String sendCodeUrl = baseUrl + "/WeixinRelationUser/SendCode";

    /**
     * 绑定登录的地址
     */
    public static final String bindLoginUrl = baseUrl + "/WeixinRelationUser/BindLogin";

    /**
     * SSO使用的授权地址
     */
    public static final String grantAuthUrl = baseUrl + "/external/grantAuth/index";
}
