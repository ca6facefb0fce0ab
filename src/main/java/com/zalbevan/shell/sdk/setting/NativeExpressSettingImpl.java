package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * How a native express ad is drawn: ad sense, image size (dp), close button, text colours and
 * sizes (sp), alignment, auto load.
 */
public class NativeExpressSettingImpl implements INativeExpressSetting {
    private final String adSenseId;
    private final int width;
    private final int height;
    private final boolean showClose;
    private final String titleTextColor;
    private final int titleTextSize;
    private final String subTitleTextColor;
    private final int subTitleTextSize;
    private final int alignment;
    private final boolean autoLoad;

    private NativeExpressSettingImpl(Builder builder) {
        adSenseId = builder.adSenseId;
        width = builder.width;
        height = builder.height;
        showClose = builder.showClose;
        titleTextColor = builder.titleTextColor;
        titleTextSize = builder.titleTextSize;
        subTitleTextColor = builder.subTitleTextColor;
        subTitleTextSize = builder.subTitleTextSize;
        alignment = builder.alignment;
        autoLoad = builder.autoLoad;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public boolean isShowClose() {
        return showClose;
    }

    @Override
    public String getTitleTextColor() {
        return titleTextColor;
    }

    @Override
    public int getTitleTextSize() {
        return titleTextSize;
    }

    public static class Builder {
        private String adSenseId;
        private int width;
        private int height;
        private boolean showClose;
        private String titleTextColor;
        private int titleTextSize;
        private String subTitleTextColor;
        private int subTitleTextSize;
        private int alignment;
        private boolean autoLoad;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setTitleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setSubTitleTextColor(String subTitleTextColor) {
            this.subTitleTextColor = subTitleTextColor;
            return this;
        }

        public Builder setSubTitleTextSize(int subTitleTextSize) {
            this.subTitleTextSize = subTitleTextSize;
            return this;
        }

        public Builder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public NativeExpressSettingImpl build() {
            return new NativeExpressSettingImpl(this);
        }
    }
}
