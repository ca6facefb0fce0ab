/*
 * Plain data holder for ad settings: global switches and limits on AdConfig, and a list of
 * AdEntity entries that each describe one ad's timing, media, user targeting and size. The
 * USER_TYPE_* constants carry the same description as AdEntity.adUserType, and the AD_TYPE_*
 * constants the same as adType; nothing here checks that the fields hold these values. Getters
 * return the stored fields as they are and setters overwrite them with no validation, so unset
 * booleans read false, ints read 0 and references read null.
 */
package com.seltarel.light2345.ad.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.main.bean.LogoConfig;

import java.util.List;

@NotProguard
public class AdConfig {
    /**
     * 用户展示类型,全部用户
     */
    public static final int USER_TYPE_ALL = 1;

    /**
     * 用户展示类型,登录用户
     */
    public static final int USER_TYPE_LOGIN = 2;

    /**
     * 用户展示类型,非登录用户
     */
    public static final int USER_TYPE_NOT_LOGIN = 3;

    /**
     * 广告类型,图片
     */
    public static final int AD_TYPE_IMAGE = 1;

    /**
     * 广告类型,视频
     */
    public static final int AD_TYPE_VIDEO = 2;


    /**
     * Stamp string for this configuration; no format is enforced and it is only read and written
     * through its accessors.
     */
    private String adConfigStamp;

    /**
     * 广告开启
     */
    private boolean adEnable;
    /**
     * sdk广告开启
     */
    private boolean adSdkEnable;
    /**
     * 热启动广告开启
     */
    private boolean adHotStartEnable;

    /**
     * 热启动广告请求最小间隔
     */
    private int adHotStartInterval;

    /**
     * 用户日重复广告展示次数
     */
    private int adDayCountLimit;

    /**
     * 广告展示间隔时间
     */
    private int adShowInterval;

    /**
     * SDK timeout kept as a bare int; this class fixes no unit, so the code that sets it and the
     * code that reads it must agree on one.
     */
    private int adSdkTimeout;

    /**
     * Logo settings carried alongside the ad settings; null until set.
     */
    private LogoConfig logoConfig;

    /**
     * Candidate ads; may be null or empty, and the list is held by reference.
     */
    private List<AdEntity> adList;

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    public int getAdSdkTimeout() {
        return adSdkTimeout;
    }

    public void setAdSdkTimeout(int adSdkTimeout) {
        this.adSdkTimeout = adSdkTimeout;
    }

    /**
     * 新发首曝，首曝几次
     */
    private int adXqFirstShowTimes;

    public int getAdXqFirstShowTimes() {
        return adXqFirstShowTimes;
    }

    public void setAdXqFirstShowTimes(int adXqFirstShowTimes) {
        this.adXqFirstShowTimes = adXqFirstShowTimes;
    }

    public String getAdConfigStamp() {
        return adConfigStamp;
    }

    public int getAdDayCountLimit() {
        return adDayCountLimit;
    }

    public int getAdHotStartInterval() {
        return adHotStartInterval;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this config.
     */
    public List<AdEntity> getAdList() {
        return adList;
    }

    public int getAdShowInterval() {
        return adShowInterval;
    }

    /**
     * The overall switch is stored on its own; this class does not combine it with adSdkEnable or
     * adHotStartEnable.
     */
    public boolean isAdEnable() {
        return adEnable;
    }

    public boolean isAdHotStartEnable() {
        return adHotStartEnable;
    }

    public boolean isAdSdkEnable() {
        return adSdkEnable;
    }

    public void setAdConfigStamp(String adConfigStamp) {
        this.adConfigStamp = adConfigStamp;
    }

    public void setAdDayCountLimit(int adDayCountLimit) {
        this.adDayCountLimit = adDayCountLimit;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public void setAdHotStartEnable(boolean adHotStartEnable) {
        this.adHotStartEnable = adHotStartEnable;
    }

    public void setAdHotStartInterval(int adHotStartInterval) {
        this.adHotStartInterval = adHotStartInterval;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list change this config.
     */
    public void setAdList(List<AdEntity> adList) {
        this.adList = adList;
    }

    public void setAdShowInterval(int adShowInterval) {
        this.adShowInterval = adShowInterval;
    }

    public void setAdSdkEnable(boolean adSdkEnable) {
        this.adSdkEnable = adSdkEnable;
    }

    /**
     * Width and height are kept as strings, so numeric use needs parsing, and either may be null.
     */
    @NotProguard
    public static class AdSize{
        private String adWidth;
        private String adHeight;

        public String getAdHeight() {
            return adHeight;
        }

        public String getAdWidth() {
            return adWidth;
        }

        public void setAdHeight(String adHeight) {
            this.adHeight = adHeight;
        }

        public void setAdWidth(String adWidth) {
            this.adWidth = adWidth;
        }
    }

    /**
     * One ad entry. adStartTime and adEndTime are longs described as timestamps; this class never
     * compares them or checks them against the current time.
     */
    @NotProguard
    public static class AdEntity {
        /**
         * 广告优先级
         */
        private int adPriority;

        /**
         * 广告的链接
         */
        private String adLinkUrl;

        /**
         * 广告开线 时间戳
         */
        private long adStartTime;

        /**
         * 广告下线 时间戳
         */
        private long adEndTime;

        /**
         * 广告展示 时间
         */
        private int adShowTime;

        /**
         * 广告类型
         */
        private int adType;

        /**
         * 广告的图片地址或者视频地址
         */
        private String adUrl;

        /**
         * 广告用户频次
         */
        private int adFrequency;

        /**
         * 广告展示用户类型
         */
        private int adUserType;

        /**
         * 广告跳过按钮 开启
         */
        private boolean adJumpEnable;

        /**
         * 广告序号
         */
        private String sid;

        /**
         * 广告长宽比
         */
        private AdSize adSize;

        public long getAdEndTime() {
            return adEndTime;
        }

        public int getAdFrequency() {
            return adFrequency;
        }

        public String getAdLinkUrl() {
            return adLinkUrl;
        }

        public int getAdPriority() {
            return adPriority;
        }

        public int getAdShowTime() {
            return adShowTime;
        }

        /**
         * Returns null when no size was set, so callers must check it before reading width or
         * height.
         */
        public AdSize getAdSize() {
            return adSize;
        }

        /**
         * Start and end are independent fields; for example, a start of 200 and an end of 100 are
         * both stored without complaint.
         */
        public long getAdStartTime() {
            return adStartTime;
        }

        public int getAdType() {
            return adType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public int getAdUserType() {
            return adUserType;
        }

        public String getSid() {
            return sid;
        }

        /**
         * False unless set, because Java booleans default to false.
         */
        public boolean isAdJumpEnable() {
            return adJumpEnable;
        }

        public void setAdEndTime(long adEndTime) {
            this.adEndTime = adEndTime;
        }

        public void setAdFrequency(int adFrequency) {
            this.adFrequency = adFrequency;
        }

        public void setAdJumpEnable(boolean adJumpEnable) {
            this.adJumpEnable = adJumpEnable;
        }

        public void setAdLinkUrl(String adLinkUrl) {
            this.adLinkUrl = adLinkUrl;
        }

        public void setAdPriority(int adPriority) {
            this.adPriority = adPriority;
        }

        public void setAdShowTime(int adShowTime) {
            this.adShowTime = adShowTime;
        }

        public void setAdSize(AdSize adSize) {
            this.adSize = adSize;
        }

        public void setAdStartTime(long adStartTime) {
            this.adStartTime = adStartTime;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public void setAdUserType(int adUserType) {
            this.adUserType = adUserType;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
