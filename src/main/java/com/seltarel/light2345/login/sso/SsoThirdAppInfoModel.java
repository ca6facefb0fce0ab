package com.seltarel.light2345.login.sso;

/**
 * 白名单接口返回的三方应用信息
 */
public class SsoThirdAppInfoModel {

    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
