package com.teltetec.pluginsdk.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.util.Pair;

import com.teltetec.pluginsdk.plugin.internal.LoadedPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plugins loaded into this process, and which plugin activity each proxy component
 * stands for.
 */
public class PluginHost {
    private static volatile PluginHost instance;

    private Context context;
    private final Map<String, LoadedPlugin> plugins = new HashMap<>();
    private final Map<ComponentName, Pair<LoadedPlugin, String>> proxyTargets = new HashMap<>();

    public static PluginHost getInstance() {
        if (instance == null) {
            synchronized (PluginHost.class) {
                if (instance == null) {
                    instance = new PluginHost();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Loads the plugin archive at apkPath; throws when it can't be loaded or is loaded already. */
    public synchronized LoadedPlugin loadPlugin(String apkPath) throws Exception {
        LoadedPlugin plugin = new LoadedPlugin(this, context, apkPath);
        plugins.put(plugin.getPackageName(), plugin);
        return plugin;
    }

    public synchronized LoadedPlugin getPlugin(String packageName) {
        return plugins.get(packageName);
    }

    public synchronized void registerProxyTarget(ComponentName proxy, Pair<LoadedPlugin, String> pluginClassInfo) {
        proxyTargets.put(proxy, pluginClassInfo);
    }
}
