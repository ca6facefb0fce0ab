package com.melrevik.libclean.datacenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.melrevik.libclean.ProcessFilter;
import com.melrevik.libclean.mode.SoftwareInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed apps, read from PackageManager on first use and kept up to date by
 * {@link DataCenter#updateApp} and {@link DataCenter#removeApp}. SoftwareInfo.type holds the
 * app's uid.
 */
public class AppDataStore {

    private final Context context;
    private final Handler handler;
    private final ConcurrentHashMap<String, SoftwareInfo> installedApps = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    public AppDataStore(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (this) {
            if (loaded) {
                return;
            }
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                SoftwareInfo app = toSoftwareInfo(info, false);
                if (app != null) {
                    installedApps.put(info.packageName, app);
                }
            }
            loaded = true;
        }
    }

    public ConcurrentHashMap<String, SoftwareInfo> getInstalledApps() {
        ensureLoaded();
        return installedApps;
    }

    public ConcurrentHashMap<String, SoftwareInfo> getUserApps() {
        return filter(false);
    }

    public ConcurrentHashMap<String, SoftwareInfo> getSystemApps() {
        return filter(true);
    }

    private ConcurrentHashMap<String, SoftwareInfo> filter(boolean system) {
        ConcurrentHashMap<String, SoftwareInfo> result = new ConcurrentHashMap<>();
        for (SoftwareInfo app : getInstalledApps().values()) {
            if (app.isSystem == system) {
                result.put(app.packageName, app);
            }
        }
        return result;
    }

    public int getAppCount() {
        return getInstalledApps().size();
    }

    public SoftwareInfo getApp(String packageName) {
        return packageName == null ? null : getInstalledApps().get(packageName);
    }

    /** Reads one package again; fast skips the label and size. Null when it is not installed. */
    public SoftwareInfo loadApp(String packageName, boolean fast) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return toSoftwareInfo(info, fast);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void putApp(String packageName, SoftwareInfo app) {
        if (packageName == null || app == null) {
            return;
        }
        getInstalledApps().put(packageName, app);
        notify(DataCenter.MSG_APP_INSTALL, packageName);
    }

    public void removeApp(String packageName) {
        if (packageName == null) {
            return;
        }
        if (getInstalledApps().remove(packageName) != null) {
            notify(DataCenter.MSG_APP_REMOVE, packageName);
        }
    }

    private void notify(int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    private SoftwareInfo toSoftwareInfo(PackageInfo info, boolean fast) {
        ApplicationInfo ai = info.applicationInfo;
        if (ai == null) {
            return null;
        }
        SoftwareInfo app = new SoftwareInfo();
        app.packageName = info.packageName;
        app.versionCode = info.versionCode;
        app.versionName = info.versionName;
        app.type = ai.uid;
        app.isSystem = !ProcessFilter.isUserApp(ai);
        app.updateTime = info.lastUpdateTime;
        if (fast) {
            app.appName = info.packageName;
        } else {
            CharSequence label = ai.loadLabel(context.getPackageManager());
            app.appName = label == null ? info.packageName : label.toString();
            if (ai.sourceDir != null) {
                app.size = new File(ai.sourceDir).length();
            }
        }
        return app;
    }
}
