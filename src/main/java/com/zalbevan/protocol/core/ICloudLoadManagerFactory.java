package com.zalbevan.protocol.core;

public interface ICloudLoadManagerFactory {
    ICloudLoadManager createAdManager(int sdkCode, ICloudSdkParam sdkParam);
}
