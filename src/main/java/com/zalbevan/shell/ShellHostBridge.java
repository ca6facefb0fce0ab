/*
 * Implements the host side of the plugin protocol. It hands the plugin the SDK config given at
 * construction and supplies settings, a load-manager factory, a listener bridge, container
 * creation and a login cache by delegating to other shell classes. The settings, factory and
 * listener bridge getters build a new object on every call, while getWlb creates its reporter once
 * and then reuses it.
 */
package com.zalbevan.shell;

import android.content.Context;
import android.view.ViewGroup;

import com.zalbevan.common.annotation.NotProguard;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.ICloudSdkConfig;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.shell.statistic.WlbStatisticReporter;
import com.zalbevan.shell.log.Logger;

import org.json.JSONObject;

@NotProguard
public class ShellHostBridge implements IBizHostBridge {

    private final ICloudSdkConfig config;
    private IBizWlb mBizWlb;

    public ShellHostBridge(ShellSdkConfig config) {
        this.config = config;
    }

    @Override
    public ICloudSdkConfig getSdkConfig() {
        return config;
    }

    @Override
    public ISettingBridge getSettingBridge() {
        // A fresh bridge per call still sees shared state, because ShellSettingBridge returns only
        // static fields and so every instance gives the same settings.
        return new ShellSettingBridge();
    }

    @Override
    public ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }

    /**
     * Serializes the shell login state as JSON, e.g. {"passId":"u1","isTourist":false}. It returns
     * an empty string only if login2 has never run or JSON building throws. After a logout it
     * still returns JSON, with an empty passId.
     */
    @Override
    public String getLoginCache() {
        ShellPluginManager.LoginState state = ShellPluginManager.getLoginState();
        if (state != null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("passId", state.getUserId());
                jo.put("isTourist", state.getTourist());
                return jo.toString();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return "";
    }

    @Override
    public ICloudLoadManagerFactory getLoadManagerFactory() {
        return new AdManagerFactory();
    }

    @Override
    public ILoadListenerBridge getLoadListenerBridge() {
        return new ShellLoadListenerBridge();
    }

    @Override
    public IBizWlb getWlb() {
        // Created on first use and then cached in this host bridge instance for later calls.
        if (mBizWlb == null) {
            mBizWlb = new WlbStatisticReporter();
        }
        return mBizWlb;
    }
}
