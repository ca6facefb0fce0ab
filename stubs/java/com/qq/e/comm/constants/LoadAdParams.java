// Stand-in for Tencent GDT's ad request parameters (com.qq.e.comm.constants.LoadAdParams).
package com.qq.e.comm.constants;

import org.json.JSONObject;

/** The user's login and the caller's extra info, sent with an ad request. */
public class LoadAdParams {
    private LoginType loginType = LoginType.Unknow;
    private String loginAppId;
    private String loginOpenid;
    private JSONObject extraInfo;

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }
}
