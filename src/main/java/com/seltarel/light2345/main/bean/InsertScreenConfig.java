/*
 * Ad settings for interstitial and exit ads: a daily cap, show intervals, enable flags for in-app,
 * hot start, cold start and exit cases, and the exit ad type.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class InsertScreenConfig {
    /**
     * adExitAppType is compared with these two values: 1 for insert screen, 2 for dialog.
     */
    public final static int AD_TYPE_ON_EXIT_INSERT_SCREEN = 1;  // 插屏
    public final static int AD_TYPE_ON_EXIT_DIALOG = 2;  // 弹窗

    public int adDayCountLimit; // 每日广告弹出上限
    public int adShowInterval; // 广告显示间隔
    public boolean adInsertStartEnable; // 用户在APP内的插屏开关
    public boolean adHotStartEnable; // 热退广告是否展示
    public int adHotStartInterval; // 热退广告展示时间间隔

    /**
     * The exit and cold-start enable flags default to true, so they stay on unless set otherwise;
     * the other flags default to false and the ints to 0.
     */
    public boolean adExitAppEnable = true;//退出之前广告展示开关
    public int adColdStartInterval;//冷启动广告展示时间间隔
    public boolean adColdStartEnable = true;//冷启动广告开关

    public int adExitAppInterval;//退出之前广告展示时间间隔
    public int adExitAppType;//退出之前广告类型 1插屏 2弹窗
}
