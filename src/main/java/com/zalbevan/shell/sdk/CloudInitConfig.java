package com.zalbevan.shell.sdk;

import android.app.Application;

/**
 * What the app gives CloudSdk.init: its Application, channel, WLB project (config path), app id
 * and the init callback.
 */
public class CloudInitConfig {
    private final Application application;
    private final String channel;
    private final String configPath;
    private final String appId;
    private final CloudSdk.InitializeCallBack callback;

    private CloudInitConfig(Builder builder) {
        this.application = builder.application;
        this.channel = builder.channel;
        this.configPath = builder.configPath;
        this.appId = builder.appId;
        this.callback = builder.callback;
    }

    public Application getApplication() {
        return application;
    }

    public String getChannel() {
        return channel;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getAppId() {
        return appId;
    }

    public CloudSdk.InitializeCallBack getCallback() {
        return callback;
    }

    public static class Builder {
        private Application application;
        private String channel;
        private String configPath;
        private String appId;
        private CloudSdk.InitializeCallBack callback;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setConfigPath(String configPath) {
            this.configPath = configPath;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCallback(CloudSdk.InitializeCallBack callback) {
            this.callback = callback;
            return this;
        }

        public CloudInitConfig build() {
            return new CloudInitConfig(this);
        }
    }
}
