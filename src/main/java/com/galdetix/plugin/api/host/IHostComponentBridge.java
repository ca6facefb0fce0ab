package com.galdetix.plugin.api.host;

import com.galdetix.plugin.api.NotProguard;

/**
 * The host's component services offered to a plugin.
 */
@NotProguard
public interface IHostComponentBridge {
    String KEY = "host_component_bridge";

    String getPluginId();
}
