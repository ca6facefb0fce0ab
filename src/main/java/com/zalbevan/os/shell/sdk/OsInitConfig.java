package com.zalbevan.os.shell.sdk;

import android.content.Context;

public class OsInitConfig {
    private final Context context;
    private final String wlbProjectName;
    private final String appChannelId;
    private final String jarChannel;
    private final String appId;
    private final InitCallback initCallback;

    public interface InitCallback {
        /**
         * @param code 0 on success
         */
        void onResult(int code);
    }

    private OsInitConfig(Builder builder) {
        context = builder.context;
        wlbProjectName = builder.wlbProjectName;
        appChannelId = builder.appChannelId;
        jarChannel = builder.jarChannel;
        appId = builder.appId;
        initCallback = builder.initCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public static class Builder {
        private Context context;
        private String wlbProjectName;
        private String appChannelId;
        private String jarChannel;
        private String appId;
        private InitCallback initCallback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setWlbProjectName(String wlbProjectName) {
            this.wlbProjectName = wlbProjectName;
            return this;
        }

        public Builder setAppChannelId(String appChannelId) {
            this.appChannelId = appChannelId;
            return this;
        }

        public Builder setJarChannel(String jarChannel) {
            this.jarChannel = jarChannel;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setInitCallback(InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public OsInitConfig build() {
            return new OsInitConfig(this);
        }
    }
}
