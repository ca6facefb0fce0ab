package com.galdetix.host.library;

import com.galdetix.plugin.api.NotProguard;

/**
 * Result of PluginClient.install: onSuccess when the plugin is loaded and checked, onReady once it
 * is set up and its Application created, onFailed with a negative code otherwise.
 */
@NotProguard
public interface InstallCallback {
    void onSuccess();

    void onReady();

    void onFailed(int code);
}
