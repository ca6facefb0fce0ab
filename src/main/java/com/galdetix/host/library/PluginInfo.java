package com.galdetix.host.library;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;

import java.util.List;

/**
 * An installed plugin: its package, static receivers, context and bridge provider.
 */
public class PluginInfo {
    public PackageInfo packageInfo;
    public List<ComponentBean> receivers;
    public Context context;
    public IBridgeProvider pluginBridgeProvider;
}
