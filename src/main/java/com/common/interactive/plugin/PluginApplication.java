package com.common.interactive.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Pair;

/**
 * A plugin's Application: the host application as base context, with the plugin's class loader and
 * resources, and its component calls routed through the plugin's launcher.
 */
public class PluginApplication extends Application implements PluginContext {
    private ClassLoader pluginClassLoader;
    private Resources pluginResources;
    private PluginComponentLauncher launcher;
    private String dexPath;
    private String librarySearchPath;

    public void setHostApplicationContextAsBase(Context hostContext) {
        attachBaseContext(hostContext);
    }

    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    public void setLibrarySearchPath(String librarySearchPath) {
        this.librarySearchPath = librarySearchPath;
    }

    public void setPluginClassLoader(ClassLoader classLoader) {
        this.pluginClassLoader = classLoader;
    }

    public void setPluginResources(Resources resources) {
        this.pluginResources = resources;
    }

    public void setPluginComponentLauncher(PluginComponentLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginClassLoader != null ? pluginClassLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return pluginResources != null ? pluginResources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public void startActivity(Intent intent) {
        if (launcher == null || !launcher.startActivity(this, intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        Pair<Boolean, ComponentName> result = launcher == null ? null : launcher.startService(this, service);
        return result != null && result.first ? result.second : super.startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        Pair<Boolean, Boolean> result = launcher == null ? null : launcher.stopService(this, service);
        return result != null && result.first ? result.second : super.stopService(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Pair<Boolean, Boolean> result = launcher == null ? null : launcher.bindService(this, service, conn, flags);
        return result != null && result.first ? result.second : super.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Pair<Boolean, ?> result = launcher == null ? null : launcher.unbindService(this, conn);
        if (result == null || !result.first) {
            super.unbindService(conn);
        }
    }
}
