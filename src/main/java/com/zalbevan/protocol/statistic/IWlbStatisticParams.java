package com.zalbevan.protocol.statistic;

public interface IWlbStatisticParams {
    String getAppKey();

    String getProjectName();

    String getVersionName();

    int getVersionCode();

    String getSdkVersionName();

    String getSdkChannelId();
}
