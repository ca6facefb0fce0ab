package com.zalbevan.protocol;

public interface ICloudSdkConfig {
    String getAppChannel();

    String getAppId();

    String getJarChannel();

    String getSdkConfigJson();

    int getSdkVersionCode();

    String getSdkVersionName();
}
