package com.zalbevan.shell;

import com.galdetix.host.library.PluginHostState;
import com.zalbevan.shell.sdk.CloudSdk;

/**
 * The ad shell keeps the cloudAds plugin's client and bridges in static fields for the process's
 * life. Tests that run CloudSdk.init start it, and the plugin host under it, from a new process's
 * state (the first test's Application is not kept for the next).
 */
public final class AdShellState {

    private AdShellState() {
    }

    public static void reset() throws Exception {
        PluginHostState.reset();
        PluginHostState.set(ShellPluginManager.class, "pluginClient", null);
        PluginHostState.set(ShellPluginManager.class, "loginState", null);
        PluginHostState.set(AdLoadManagerProxy.class, "loadManager", null);
        AdLoadManagerProxy.getInstance().setInitCallBack(null);
        PluginHostState.set(PluginBridge.class, "instance", null);
        PluginHostState.set(PluginBridge.class, "bridge", null);
        PluginHostState.set(CloudSdk.class, "sContext", null);
        PluginHostState.set(CloudSdk.class, "sUsePackageCache", false);
    }
}
