package com.common.interactive.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Pair;

/**
 * A plugin's context: its component calls go to a {@link PluginComponentLauncher} first, and to
 * the host's own implementation when the launcher leaves them.
 */
public interface PluginContext {

    /** Starts the intent through the host context, bypassing the launcher. */
    void superStartActivity(Intent intent);

    /**
     * Turns a plugin's component calls into host calls. Each Pair's first value says whether the
     * call was handled; the second is the handled call's result.
     */
    interface PluginComponentLauncher {
        Intent convertPluginActivityIntent(Intent pluginIntent);

        boolean startActivity(PluginContext context, Intent intent);

        boolean startActivityForResult(IActivityDelegator base, Intent intent, int requestCode, Bundle options,
                ComponentName callingActivity);

        Pair<Boolean, ComponentName> startService(PluginContext context, Intent intent);

        Pair<Boolean, Boolean> stopService(PluginContext context, Intent intent);

        Pair<Boolean, ?> unbindService(PluginContext context, ServiceConnection conn);

        Pair<Boolean, Boolean> bindService(PluginContext context, Intent intent, ServiceConnection conn, int flags);
    }
}
