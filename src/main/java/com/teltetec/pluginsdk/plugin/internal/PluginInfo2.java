package com.teltetec.pluginsdk.plugin.internal;

/**
 * What a loaded plugin's archive says about itself.
 */
public class PluginInfo2 {
    public int versionCode;
    public String versionName;
    public String packageName;
    public String pluginPath;
    public String umengChannel;
}
