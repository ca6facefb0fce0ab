package com.galdetix.business.task;

/**
 * The app's ids for the task plugin: its channel, the ad SDK channel and the media (app) id.
 * Handed to the plugin under {@link #KEY}.
 */
public class SdkConfigImpl {

    public static final String KEY = "key_task_sdk_config";

    private final String appChannel;
    private final String sdkChannel;
    private final String appId;

    private SdkConfigImpl(SdkConfigBuilder builder) {
        this.appChannel = builder.appChannel;
        this.sdkChannel = builder.sdkChannel;
        this.appId = builder.appId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getAppId() {
        return appId;
    }

    public static class SdkConfigBuilder {
        private String appChannel;
        private String sdkChannel;
        private String appId;

        public SdkConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public SdkConfigBuilder setSdkChannel(String sdkChannel) {
            this.sdkChannel = sdkChannel;
            return this;
        }

        public SdkConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfigImpl build() {
            return new SdkConfigImpl(this);
        }
    }
}
