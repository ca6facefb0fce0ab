/*
 * Shared constants for API error handling. They include user-facing Chinese messages for request,
 * response, service, system, network, parse, timeout, login-expiry and storage failures. There are
 * also string codes for the system-error prefix, logout and bad request, plus numeric codes 201 to
 * 212.
 */
package com.seltarel.light2345.baseservice.http.constant;

public class ApiErrorCode {

    /**
     * 请求异常，请稍后重试
     */
    public static final String MSG_REQUEST_ERROR = "请求异常，请稍后重试";
    /**
     * 响应异常，请稍后重试
     */
    public static final String MSG_RESPONSE_EXCEPTION = "响应异常，请稍后重试";
    /**
     * 服务异常，请稍后重试
     */
    public static final String MSG_SERVICE_ERROR = "服务异常，请稍后重试";
    /**
     * 系统异常，请稍后重试
     */
    public static final String MSG_SYSTEM_ERROR = "系统异常，请稍后重试";
    /**
     * 响应错误，请稍后重试
     */
    public static final String MSG_RESPONSE_ERROR = "响应错误，请稍后重试";
    /**
     * 网络不给力，请检查网络设置
     */
    public static final String MSG_NETWORK_ERROR = "网络不给力，请检查网络设置";
    /**
     * 数据解析异常，请稍后重试
     */
    public static final String MSG_PARSE_ERROR = "数据解析异常，请稍后重试";
    /**
     * 请求超时，请稍后重试
     */
    public static final String MSG_TIMEOUT = "请求超时，请稍后重试";
    /**
     * 您的登录信息已失效，请重新登录
     */
    public static final String MSG_LOGIN_EXPIRED = "您的登录信息已失效，请重新登录";
    /**
     * Holds the same text as MSG_LOGIN_EXPIRED, so comparing a message with either constant by
     * equals gives the same result.
     */
    public static final String MSG_LOGIN_EXPIRED_ALT = "您的登录信息已失效，请重新登录";

    /**
     * Message shown for a storage failure, asking the user to try again later.
     */
    public static final String MSG_STORAGE_ERROR = "存储异常，请稍后重试";

    /**
     * 前缀加的错误码
     */
    public static final String SYS_ERROR_PREFIX = "SYSERROR_";
    /**
     * 退出登录错误码
     */
    public static final String LOGOUT_CODE = "LOGOUT";
    /**
     * 请求错误码
     */
    public static final String BAD_REQUEST_CODE = "BADREQUEST";

    /**
     * Each numeric code equals the number in its constant's name, running from 201 to 212. This
     * class does not say what any of them means.
     */
    public static final int ERROR_CODE_201 = 201;
    public static final int ERROR_CODE_202 = 202;
    public static final int ERROR_CODE_203 = 203;
    public static final int ERROR_CODE_204 = 204;
    public static final int ERROR_CODE_205 = 205;
    public static final int ERROR_CODE_206 = 206;
    public static final int ERROR_CODE_207 = 207;
    public static final int ERROR_CODE_208 = 208;
    public static final int ERROR_CODE_209 = 209;
    public static final int ERROR_CODE_210 = 210;
    public static final int ERROR_CODE_211 = 211;
    public static final int ERROR_CODE_212 = 212;
}
