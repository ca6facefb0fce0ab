package com.zalbevan.shell.sdk.param;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * 信息流模板广告参数（样式、夜间模式、视频静音）
 */
public class NativeExpressParam implements INativeExpressSetting {
    private final String senseId;
    private final String titleColor;
    private final int titleSize;
    private final String descColor;
    private final int descSize;
    private final int styleType;
    private final boolean nightMode;
    private final boolean videoMute;

    private NativeExpressParam(Builder builder) {
        senseId = builder.senseId;
        titleColor = builder.titleColor;
        titleSize = builder.titleSize;
        descColor = builder.descColor;
        descSize = builder.descSize;
        styleType = builder.styleType;
        nightMode = builder.nightMode;
        videoMute = builder.videoMute;
    }

    @Override
    public String getAdSenseId() {
        return senseId;
    }

    @Override
    public boolean isShowClose() {
        return false;
    }

    @Override
    public String getTitleTextColor() {
        return titleColor;
    }

    @Override
    public int getTitleTextSize() {
        return titleSize;
    }

    public static class Builder {
        private String senseId;
        private String titleColor;
        private int titleSize;
        private String descColor;
        private int descSize;
        private int styleType;
        private boolean nightMode;
        private boolean videoMute;

        public Builder setSenseId(String senseId) {
            this.senseId = senseId;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setDescColor(String descColor) {
            this.descColor = descColor;
            return this;
        }

        public Builder setDescSize(int descSize) {
            this.descSize = descSize;
            return this;
        }

        public Builder setStyleType(int styleType) {
            this.styleType = styleType;
            return this;
        }

        public Builder setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Builder setVideoMute(boolean videoMute) {
            this.videoMute = videoMute;
            return this;
        }

        public NativeExpressParam build() {
            return new NativeExpressParam(this);
        }
    }
}
