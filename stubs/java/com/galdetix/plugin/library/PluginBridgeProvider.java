// Stand-in for the cloudAds ad plugin's entry (the plugin library's bridge provider the host checks for).
package com.galdetix.plugin.library;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;
import com.zalbevan.adware.CloudAdsLoadManager;
import com.zalbevan.protocol.sdk.ILoadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin file, assets/cloudAds, holds only the plugin's manifest, linked with aapt
 * ({@code aapt package -M AndroidManifest.xml -I framework-res.apk -F cloudAds} from
 * {@code <manifest package="com.zalbevan.adware" android:versionCode="100012"><application>
 * <meta-data android:name="support_androidx" android:value="true"/></application></manifest>}).
 * Its code is this class path's: the JVM cannot define classes from a dex, so the host's
 * DexClassLoader finds this class through its parent.
 */
public class PluginBridgeProvider implements IBridgeProvider, IPluginCheckBridge, IPluginSetupBridge {
    private static final PluginBridgeProvider INSTANCE = new PluginBridgeProvider();

    private final Map<String, Object> hostBridges = new ConcurrentHashMap<>();
    private final CloudAdsLoadManager loadManager = new CloudAdsLoadManager(this);
    private volatile Context pluginContext;

    public static PluginBridgeProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T getBridge(String key, Class<T> type) {
        Object bridge = ILoadManager.KEY.equals(key) ? loadManager : this;
        return type.isInstance(bridge) ? type.cast(bridge) : null;
    }

    @Override
    public String checkValue() {
        return "success";
    }

    @Override
    public void setupPlugin(Bundle hostInfo, Context pluginContext, Application hostApplication) {
        this.pluginContext = pluginContext;
    }

    @Override
    public void putHostBridge(String key, Object bridge) {
        hostBridges.put(key, bridge);
    }

    public <T> T getHostBridge(String key, Class<T> type) {
        Object bridge = hostBridges.get(key);
        return type.isInstance(bridge) ? type.cast(bridge) : null;
    }

    public Context getPluginContext() {
        return pluginContext;
    }
}
