package com.teltetec.shell;

/**
 * Look of the news pages (channel tabs, refresh, detail progress bar, channel manager), set by the
 * host through {@link StarNewsShell#getNewsPageSetings} and read by the news plugin. Colours are
 * "#rrggbb" / "#aarrggbb" strings.
 */
public class NewsPageSettings {
    public int channelTabHeight;
    public int channelSelectTextSize;
    public int channelUnSelectTextSize;
    public String channelSelectColor;
    public String channelUnSelectColor;
    public boolean channelTitleBold;
    public boolean isAddNewsListStatusHeight;
    public boolean isShowMobileDataUsageWarnDialog;
    public boolean isShowTabLinePagerIndicator;
    public String tabLinePagerIndicatorColor;
    public String newsRefreshColor;
    public String newsRefreshTipTextColor;
    public String webProgressStartColor;
    public String webProgressEndColor;
    public String channelManagerEditorBtnColor;
    public String channelManagerCompleteBtnColor;
    public String channelManagerCurrItemColor;

    public static class Builder {
        private final NewsPageSettings settings = new NewsPageSettings();

        public Builder setChannelTabHeight(int height) {
            settings.channelTabHeight = height;
            return this;
        }

        public Builder setChannelSelectTextSize(int size) {
            settings.channelSelectTextSize = size;
            return this;
        }

        public Builder setChannelUnSelectTextSize(int size) {
            settings.channelUnSelectTextSize = size;
            return this;
        }

        public Builder setChannelSelectColor(String color) {
            settings.channelSelectColor = color;
            return this;
        }

        public Builder setChannelUnSelectColor(String color) {
            settings.channelUnSelectColor = color;
            return this;
        }

        public Builder setChannelTitleBold(boolean bold) {
            settings.channelTitleBold = bold;
            return this;
        }

        public Builder setIsAddNewsListStatusHeight(boolean add) {
            settings.isAddNewsListStatusHeight = add;
            return this;
        }

        public Builder setmIsShowMobileDataUsageWarnDialog(boolean show) {
            settings.isShowMobileDataUsageWarnDialog = show;
            return this;
        }

        public Builder setmIsShowTabLinePagerIndicator(boolean show) {
            settings.isShowTabLinePagerIndicator = show;
            return this;
        }

        public Builder setmTabLinePagerIndicatorColor(String color) {
            settings.tabLinePagerIndicatorColor = color;
            return this;
        }

        public Builder setNewsRefreshColor(String color) {
            settings.newsRefreshColor = color;
            return this;
        }

        public Builder setNewsRefreshTipTextColor(String color) {
            settings.newsRefreshTipTextColor = color;
            return this;
        }

        public Builder setWebProgressStartColor(String color) {
            settings.webProgressStartColor = color;
            return this;
        }

        public Builder setWebProgressEndColor(String color) {
            settings.webProgressEndColor = color;
            return this;
        }

        public Builder setChannelManagerEditorBtnColor(String color) {
            settings.channelManagerEditorBtnColor = color;
            return this;
        }

        public Builder setChannelManagerCompleteBtnColor(String color) {
            settings.channelManagerCompleteBtnColor = color;
            return this;
        }

        public Builder setChannelManagerCurrItemColor(String color) {
            settings.channelManagerCurrItemColor = color;
            return this;
        }

        /** Makes these the settings the news pages use. */
        public NewsPageSettings build() {
            StarNewsShell.pageSettings = settings;
            return settings;
        }
    }
}
