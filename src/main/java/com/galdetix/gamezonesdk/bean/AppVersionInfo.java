package com.galdetix.gamezonesdk.bean;

/**
 * 宿主版本信息，原样回传给页面（jsCallJavaAppVersionCode）
 */
public class AppVersionInfo {
    private int code = 200;
    private int versionCode;
    private String versionName;
    private String patchVersionName;
    private String patchVersionCode;

    public void setCode(int code) {
        this.code = code;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPatchVersionName(String patchVersionName) {
        this.patchVersionName = patchVersionName;
    }

    public void setPatchVersionCode(String patchVersionCode) {
        this.patchVersionCode = patchVersionCode;
    }
}
