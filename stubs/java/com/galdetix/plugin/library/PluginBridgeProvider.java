// Stand-in for the entry of the cloudAds ad plugin and of the task plugin (the plugin library's bridge provider the host checks for).
package com.galdetix.plugin.library;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.business.task.plugin.RecommendTask;
import com.galdetix.business.task.plugin.TaskCenter;
import com.galdetix.business.task.plugin.VoiceBook;
import com.galdetix.business.task.protocol.recommend.IRecommendApi;
import com.galdetix.business.task.protocol.taskcenter.ITaskCenter;
import com.galdetix.business.task.protocol.voicebook.VoiceBookApi;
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
 * DexClassLoader finds this class through its parent. So it is the entry of every plugin the host
 * installs: the task plugin's file, assets/com.galdetix.business.task, is made the same way from
 * {@code <manifest package="com.galdetix.business.task" android:versionCode="1">} with the same
 * application, and its task center, recommended task and voice book are handed out here too.
 */
public class PluginBridgeProvider implements IBridgeProvider, IPluginCheckBridge, IPluginSetupBridge {
    private static final PluginBridgeProvider INSTANCE = new PluginBridgeProvider();

    private final Map<String, Object> hostBridges = new ConcurrentHashMap<>();
    private final CloudAdsLoadManager loadManager = new CloudAdsLoadManager(this);
    private final TaskCenter taskCenter = new TaskCenter();
    private final RecommendTask recommendTask = new RecommendTask(taskCenter);
    private final VoiceBook voiceBook = new VoiceBook(this, taskCenter);
    private volatile Context pluginContext;

    public static PluginBridgeProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T getBridge(String key, Class<T> type) {
        Object bridge = ILoadManager.KEY.equals(key) ? loadManager
                : ITaskCenter.KEY.equals(key) ? taskCenter
                : IRecommendApi.KEY.equals(key) ? recommendTask
                : VoiceBookApi.KEY.equals(key) ? voiceBook : this;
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
