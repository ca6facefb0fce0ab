package com.jaltetor.upgradecore.config;

/**
 * Settings of the upgrade library.
 */
public class UpgradeConfig {
    private String appkey;
    private int theme;

    public String getAppkey() {
        return appkey;
    }

    public int getTheme() {
        return theme;
    }

    public static class UpgradeConfigBuilder {
        private String appkey;
        private int theme;

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public UpgradeConfig build() {
            UpgradeConfig config = new UpgradeConfig();
            config.appkey = appkey;
            config.theme = theme;
            return config;
        }
    }
}
