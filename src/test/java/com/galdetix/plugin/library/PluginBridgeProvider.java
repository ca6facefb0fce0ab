package com.galdetix.plugin.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Test plugin's side of the contract (the JVM cannot define classes from a dex, so the host's
 * DexClassLoader finds this class through its parent).
 */
public class PluginBridgeProvider implements IBridgeProvider, IPluginCheckBridge, IPluginSetupBridge {
    private static final PluginBridgeProvider INSTANCE = new PluginBridgeProvider();
    public Bundle hostInfo;
    public Context pluginContext;
    public final Map<String, Object> hostBridges = new HashMap<>();
    public static int received;

    public static PluginBridgeProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T getBridge(String key, Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public String checkValue() {
        return "success";
    }

    @Override
    public void setupPlugin(Bundle hostInfo, Context pluginContext, Application hostApplication) {
        this.hostInfo = hostInfo;
        this.pluginContext = pluginContext;
    }

    @Override
    public void putHostBridge(String key, Object bridge) {
        hostBridges.put(key, bridge);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }
}
