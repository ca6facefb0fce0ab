package com.galdetix.plugin.api.plugin;

import com.galdetix.plugin.api.NotProguard;

/**
 * Lets the host check that a loaded plugin runs: checkValue() answers "success".
 */
@NotProguard
public interface IPluginCheckBridge {
    String KEY = "plugin_check_bridge";

    String checkValue();
}
