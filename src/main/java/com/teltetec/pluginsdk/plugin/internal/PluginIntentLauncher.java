/*
 * Handles component launches for one loaded plugin. Intents naming one of its activities are
 * rewritten to a host proxy activity, the proxy-to-plugin pairing is registered with PluginHost,
 * and the new intent is started through the caller's own start path. For other components the
 * start methods return false and leave the launch to the caller, and every service method reports
 * false in its first slot.
 */
package com.teltetec.pluginsdk.plugin.internal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.common.interactive.plugin.IActivityDelegator;
import com.common.interactive.plugin.PluginContext;
import com.teltetec.pluginsdk.plugin.PluginHost;

public class PluginIntentLauncher implements PluginContext.PluginComponentLauncher {
    @NonNull
    public final LoadedPlugin loadedPlugin;

    public PluginIntentLauncher(@NonNull LoadedPlugin l) {
        loadedPlugin = l;
    }

    /**
     * Returns an empty Intent for a null intent or one without a component, and returns the input
     * unchanged for a class this plugin does not declare.
     */
    public final Intent toProxyIntent(Intent pluginIntent) {
        if (pluginIntent == null || pluginIntent.getComponent() == null) {
            return new Intent();
        }

        String targetClassName = pluginIntent.getComponent().getClassName();
        ActivityInfo activityInfo = loadedPlugin.getActivityInfo(targetClassName);
        if (activityInfo == null) {
            return pluginIntent;
        }

        int launchMode = activityInfo.launchMode;
        // The launch mode declared in the plugin manifest selects the proxy family, for example
        // singleTask picks one of SingleTaskProxyActivity1 to 4.
        String proxyClassName = loadedPlugin.getActivityAllocator().resolveProxyActivity(targetClassName, launchMode);

        // Copies the intent, keeping action, data, flags and extras, and then replaces only the
        // component.
        Intent proxyIntent = new Intent(pluginIntent);

        proxyIntent.setClassName(loadedPlugin.getHostContext(), proxyClassName);
        // Lets the extras be unparcelled with classes defined in the plugin.
        proxyIntent.setExtrasClassLoader(loadedPlugin.getClassLoader());

        // Remember which plugin activity the proxy component stands for
        Pair pluginClassInfo = new Pair<>(loadedPlugin, targetClassName);
        PluginHost.getInstance().registerProxyTarget(proxyIntent.getComponent(), pluginClassInfo);

        return proxyIntent;
    }

    public final boolean isPluginComponent(ComponentName cn) {
        return cn != null && loadedPlugin.hasActivity(cn.getClassName());
    }

    @Override
    public Intent convertPluginActivityIntent(Intent pluginIntent) {
        // Expects a non-null intent, since getComponent is called on it directly.
        return isPluginComponent(pluginIntent.getComponent()) ? toProxyIntent(pluginIntent) : pluginIntent;
    }

    @Override
    public boolean startActivity(PluginContext context, Intent intent) {
        if (isPluginComponent(intent.getComponent())) {
            Intent realIntent = toProxyIntent(intent);
            context.superStartActivity(realIntent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean startActivityForResult(IActivityDelegator base, Intent intent, int requestCode, Bundle options, ComponentName callingActivity) {
        if (isPluginComponent(intent.getComponent())) {

            Intent realIntent = toProxyIntent(intent);

            // The original caller travels as an extra, because the real caller seen by the system
            // is the proxy.
            realIntent.putExtra("calling_activity", callingActivity);
            base.startActivityForResult(realIntent, requestCode, options);

            return true;

        } else {
            return false;
        }
    }

    @Override
    public Pair<Boolean, ComponentName> startService(PluginContext context, Intent intent) {
        // Every service call returns false in the first slot.
        return new Pair<>(false, null);
    }

    @Override
    public Pair<Boolean, Boolean> stopService(PluginContext context, Intent intent) {
        return new Pair<>(false, false);
    }

    @Override
    public Pair<Boolean, ?> unbindService(PluginContext context, ServiceConnection conn) {
        return new Pair<>(false, null);
    }

    @Override
    public Pair<Boolean, Boolean> bindService(PluginContext context, Intent intent, ServiceConnection conn, int flags) {
        return new Pair<>(false, false);
    }
}
