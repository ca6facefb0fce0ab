package com.zensanor.xbridge;

/**
 * 登陆状态变更信息
 */
public class LoginChangedInfo {

    /**
     * 登陆状态：1 已登陆，0 未登陆
     */
    public int status;

    public H5UserInfo userInfo;
}
