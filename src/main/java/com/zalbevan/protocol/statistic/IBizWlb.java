package com.zalbevan.protocol.statistic;

import android.content.Context;

public interface IBizWlb {
    String getOaid();

    String getWlbQUid();

    String getWlbUid();

    void init(Context context, IWlbStatisticParams params);

    void onSdkLaunch();

    void postEvent(String actionId);

    void postEvent(String actionId, String type, String pageName, String position);

    void postEventNow(String actionId, String type, String pageName, String position);

    void reportError(String message, Throwable throwable);
}
