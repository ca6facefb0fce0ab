/*
 * Lazily creates one shared instance. On construction it asks ShellPluginManager's plugin client
 * for the plugin's IBizPluginBridge and then forwards deep-link and start-activity calls to it. If
 * no plugin client is set when getInstance first runs, the delegate stays null permanently and
 * both calls do nothing.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;
import com.galdetix.host.library.PluginClient;

public class PluginBridge implements IBizPluginBridge {

    private static volatile PluginBridge instance;
    private static IBizPluginBridge bridge;

    private PluginBridge() {
        PluginClient pluginClient = ShellPluginManager.getPluginClient();
        if (pluginClient != null) {
            bridge = pluginClient.obtainPluginBridge(KEY, IBizPluginBridge.class);
        }
    }

    /**
     * The field is volatile, so the unlocked first check sees a fully built instance. The second
     * check inside the lock stops two racing threads from both constructing one.
     */
    public static PluginBridge getInstance() {
        if (instance == null) {
            synchronized (PluginBridge.class) {
                if (instance == null) {
                    instance = new PluginBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uri) {
        if (bridge != null) {
            return bridge.dispatchDeepLink(activity, uri);
        }
        // False is the "not handled" answer, returned when no plugin delegate was obtained.
        return false;
    }

    @Override
    public void interceptStartActivity(Intent intent) {
        if (bridge != null) {
            bridge.interceptStartActivity(intent);
        }
    }
}
