/*
 * Bundles the open-screen ad settings: an AdConfig for the open-screen ad, a nested insert-screen
 * configuration and an integer timeout, each reached through a plain getter and setter. Nothing is
 * checked or given a default here, so the timeout reads 0 and both objects read null until they
 * are set.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 开屏广告配置
 */
@NotProguard
public class OpenScreenAdConfig {

    /**
     * 插屏配置
     */
    private InsertScreenConfig insertScreenConfig;
    /**
     * 开屏广告配置
     */
    private AdConfig openScreenAdConfig;
    /**
     * 开屏广告超时时间
     */
    private int adTimeout;

    public int getAdTimeout() {
        return adTimeout;
    }

    public InsertScreenConfig getInsertScreenConfig() {
        return insertScreenConfig;
    }

    public AdConfig getOpenScreenAdConfig() {
        return openScreenAdConfig;
    }

    public void setAdTimeout(int adTimeout) {
        this.adTimeout = adTimeout;
    }

    public void setInsertScreenConfig(InsertScreenConfig insertScreenConfig) {
        this.insertScreenConfig = insertScreenConfig;
    }

    public void setOpenScreenAdConfig(AdConfig openScreenAdConfig) {
        this.openScreenAdConfig = openScreenAdConfig;
    }
}
