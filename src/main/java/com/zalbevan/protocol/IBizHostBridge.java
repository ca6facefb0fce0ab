package com.zalbevan.protocol;

import android.content.Context;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;

/**
 * What the host hands to the ad plugin: its config, settings, login cache, network factory,
 * listener registry and statistics.
 */
public interface IBizHostBridge {
    String KEY = "key_biz_host_bridge";

    ICloudSdkConfig getSdkConfig();

    ISettingBridge getSettingBridge();

    ViewGroup createGdtContainer(Context context);

    String getLoginCache();

    ICloudLoadManagerFactory getLoadManagerFactory();

    ILoadListenerBridge getLoadListenerBridge();

    IBizWlb getWlb();
}
