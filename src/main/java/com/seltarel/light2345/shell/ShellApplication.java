package com.seltarel.light2345.shell;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.galdetix.magician.entry.ApplicationLike;
import com.galdetix.magician.loader.api.RuntimeEnv;

import java.lang.reflect.Constructor;

/**
 * The Application the manifest names: a thin shell that sets up the patch runtime and builds the
 * app's real logic, RealApplicationLike, by reflection (so that a patch can replace it), then hands
 * it every Application callback.
 */
public class ShellApplication extends Application {
    private static final String DELEGATE_CLASS = "com.seltarel.light2345.shell.RealApplicationLike";
    /**
     * Patching on (dex, library and resource patches).
     */
    private static final int TINKER_FLAGS = 0x7;

    private ApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        RuntimeEnv env = RuntimeEnv.getInstance();
        env.setDebug(BuildConfig.DEBUG);
        env.setApplication(this);
        env.attach(this);
        Intent resultIntent = new Intent();
        env.setIntent(resultIntent);
        applicationLike = createDelegate(elapsed, millis, resultIntent);
        applicationLike.onBaseContextAttached(base);
    }

    private ApplicationLike createDelegate(long elapsed, long millis, Intent resultIntent) {
        try {
            Class<?> delegateClass = Class.forName(DELEGATE_CLASS, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            return (ApplicationLike) constructor.newInstance(this, TINKER_FLAGS, false, elapsed, millis, resultIntent);
        } catch (Throwable e) {
            throw new IllegalStateException("createDelegate failed: " + DELEGATE_CLASS, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
