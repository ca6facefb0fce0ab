// Stand-in for the maker's keep-alive SDK configuration (com.galdetix.alive.bean.AliveConfigBuilder).
package com.galdetix.alive.bean;

public class AliveConfigBuilder {
    public String appKey;
    public String channel;
    public boolean cloudControl;
    public boolean statistics;
    public String accountType;
    public String accountName;
    public String accountAuthority;
    public boolean systemNotification;

    public AliveConfigBuilder setAppInfo(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
        return this;
    }

    public AliveConfigBuilder setSupportCloudControl(boolean support) {
        this.cloudControl = support;
        return this;
    }

    public AliveConfigBuilder setNeedStatistics(boolean need) {
        this.statistics = need;
        return this;
    }

    public AliveConfigBuilder setAccount(String accountType, String accountName, String accountAuthority) {
        this.accountType = accountType;
        this.accountName = accountName;
        this.accountAuthority = accountAuthority;
        return this;
    }

    public AliveConfigBuilder supportSystemNotification(boolean support) {
        this.systemNotification = support;
        return this;
    }
}
