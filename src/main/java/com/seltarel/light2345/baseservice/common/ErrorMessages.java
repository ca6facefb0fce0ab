/*
 * Holds fixed user-facing error strings, one for an expired login and one for a poor network.
 */
package com.seltarel.light2345.baseservice.common;

public class ErrorMessages {
    /**
     * 登录过期错误消息
     */
    public static final String loginExpiredTip = "您的登录信息已失效，请重新登录";

    public static final String networkErrorTip = "网络不给力，请检查网络设置";
}
