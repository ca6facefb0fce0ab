/*
 * Holds the SDK configuration passed to the plugin. The app id, jar channel and config JSON string
 * are fixed at construction, while the app channel and SDK version code and name are filled in
 * later through setters; until then those getters return null or 0.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ICloudSdkConfig;

public final class ShellSdkConfig implements ICloudSdkConfig {

    private final String jarChannel;
    private final String appId;
    private final String sdkConfigJson;
    /**
     * ShellHostBridge keeps a reference to this same object, so values set here after construction
     * are visible through its getSdkConfig.
     */
    private int sdkVersionCode;
    private String sdkVersionName;

    private String appChannel;

    public ShellSdkConfig(String appId, String jarChannel, String sdkConfigJson) {
        this.appId = appId;
        this.jarChannel = jarChannel;
        this.sdkConfigJson = sdkConfigJson;
    }

    @Override
    public String getAppChannel() {
        return appChannel;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getJarChannel() {
        return jarChannel;
    }

    @Override
    public String getSdkConfigJson() {
        return sdkConfigJson;
    }

    @Override
    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
