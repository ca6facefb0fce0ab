package com.galdetix.plugin.api.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.plugin.api.NotProguard;

/**
 * Sets the plugin up inside the host and takes the host's bridges.
 */
@NotProguard
public interface IPluginSetupBridge {
    String KEY = "plugin_setup_bridge";

    void setupPlugin(Bundle hostInfo, Context pluginContext, Application hostApplication);

    void putHostBridge(String key, Object bridge);
}
