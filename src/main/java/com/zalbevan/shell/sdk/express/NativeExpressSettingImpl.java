package com.zalbevan.shell.sdk.express;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * 信息流模板广告设置（任务页使用的写法）
 */
public class NativeExpressSettingImpl implements INativeExpressSetting {
    private final String adSenseId;
    private final boolean autoRequest;
    private final boolean closeBtn;
    private final String titleColor;
    private final int titleSize;
    private final String subTitleColor;
    private final int subTitleSize;

    private NativeExpressSettingImpl(Builder builder) {
        adSenseId = builder.adSenseId;
        autoRequest = builder.autoRequest;
        closeBtn = builder.closeBtn;
        titleColor = builder.titleColor;
        titleSize = builder.titleSize;
        subTitleColor = builder.subTitleColor;
        subTitleSize = builder.subTitleSize;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public boolean isShowClose() {
        return closeBtn;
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
        private String adSenseId;
        private boolean autoRequest;
        private boolean closeBtn;
        private String titleColor;
        private int titleSize;
        private String subTitleColor;
        private int subTitleSize;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            this.autoRequest = autoRequest;
            return this;
        }

        public Builder setCloseBtn(boolean closeBtn) {
            this.closeBtn = closeBtn;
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

        public Builder setSubTitleColor(String subTitleColor) {
            this.subTitleColor = subTitleColor;
            return this;
        }

        public Builder setSubTitleSize(int subTitleSize) {
            this.subTitleSize = subTitleSize;
            return this;
        }

        public NativeExpressSettingImpl build() {
            return new NativeExpressSettingImpl(this);
        }
    }
}
