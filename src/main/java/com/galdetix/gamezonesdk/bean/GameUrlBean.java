package com.galdetix.gamezonesdk.bean;

/**
 * deeplink 游戏地址查询结果
 */
public class GameUrlBean {
    public String realGameUrl;
    public String visitorId;
    public int isForceLogin;
    public SeriesInfo seriesInfo;

    public boolean judgeIsForceLogin() {
        return isForceLogin == 1;
    }
}
