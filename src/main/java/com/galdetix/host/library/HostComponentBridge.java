package com.galdetix.host.library;

import com.galdetix.plugin.api.host.IHostComponentBridge;

/**
 * The host bridge handed to one plugin.
 */
class HostComponentBridge implements IHostComponentBridge {
    private final String mPluginId;

    HostComponentBridge(String pluginId) {
        mPluginId = pluginId;
    }

    @Override
    public String getPluginId() {
        return mPluginId;
    }
}
