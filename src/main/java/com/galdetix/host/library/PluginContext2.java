package com.galdetix.host.library;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The context a plugin runs in: the host application with the plugin's class loader and
 * resources, and the plugin's own Application once bound.
 */
class PluginContext2 extends ContextWrapper {
    private final ClassLoader mClassLoader;
    private final Resources mResources;
    private final HostComponentBridge mHostBridge;
    private Application mApplication;

    PluginContext2(Application host, ClassLoader classLoader, Resources resources, HostComponentBridge hostBridge) {
        super(host);
        mClassLoader = classLoader;
        mResources = resources;
        mHostBridge = hostBridge;
    }

    void bindApplication(Application application) {
        mApplication = application;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources.getAssets();
    }

    @Override
    public Context getApplicationContext() {
        return mApplication != null ? mApplication : super.getApplicationContext();
    }
}
