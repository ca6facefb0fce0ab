/*
 * Relays a common event's parameter map to the plugin's ITrrsEventManager, which is looked up
 * through the plugin client on each call. If no client is set or the plugin offers no such bridge,
 * the event is dropped without any error.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ITrrsEventManager;
import com.galdetix.host.library.PluginClient;

import java.util.HashMap;

public class ShellTrrsEventManager implements ITrrsEventManager {

    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> params) {
        PluginClient pluginClient = ShellPluginManager.getPluginClient();
        if (pluginClient != null) {
            ITrrsEventManager eventManager = pluginClient.obtainPluginBridge(ITrrsEventManager.KEY, ITrrsEventManager.class);
            if (eventManager != null) {
                eventManager.postCommonTrrsEvent(params);
            }
        }
    }
}
