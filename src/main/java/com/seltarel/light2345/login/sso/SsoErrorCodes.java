/*
 * Result codes sent back to the calling app: 200 for success, 2000 to 2006 for other outcomes.
 */
package com.seltarel.light2345.login.sso;

/**
 * 错误码
 */
public class SsoErrorCodes {

    /**
     * 成功的错误码
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * 客户端出错
     */
    public static final int ERROR_PARAM_CHECK = 2001;
    /**
     * Sent when the user is not logged in.
     */
    public static final int ERROR_LOGOUT = 2002;
    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = 2003;
    /**
     * 获取三方应用信息出错
     */
    public static final int ERROR_APP_INFO = 2004;
    /**
     * Sent when the user backs out with nothing else pending.
     */
    public static final int ERROR_BACK_CANCEL = 2005;

    /**
     * 服务端出错
     */
    public static final int ERROR_SERVER = 2006;

    /**
     * 未知的错误
     */
    public static final int ERROR_UNKNOWN = 2000;
}
