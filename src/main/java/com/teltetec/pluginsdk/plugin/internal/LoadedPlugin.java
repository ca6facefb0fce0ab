/*
 * Loads one plugin APK from a file path: it reads its package info, refuses a package the host
 * already holds, and builds its resources and class loader. It then indexes its activities, tries
 * to register every manifest receiver dynamically, and wires a PluginApplication from these
 * pieces. All the work happens in the constructor, whose steps depend on each other's order; the
 * getters only expose what it built. The activity map and the proxy allocator are read by
 * PluginIntentLauncher when it rewrites plugin intents.
 */
package com.teltetec.pluginsdk.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.interactive.plugin.PluginApplication;
import com.common.interactive.plugin.PluginClassLoader;
import com.teltetec.apkparser.ApkParser;
import com.teltetec.apkparser.model.AndroidComponent;
import com.teltetec.apkparser.model.AndroidManifest;
import com.teltetec.apkparser.model.IntentFilter;
import com.teltetec.pluginsdk.plugin.PluginHost;
import com.teltetec.pluginsdk.tool.statistics.StatisticsReporter;
import com.teltetec.pluginsdk.utils.CollectionUtils;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadedPlugin {

    public PluginHost pluginManager;
    public Context hostContext;
    public final String packagePath;
    public final PackageInfo packageInfo;
    public Resources resources;
    public PluginClassLoader classLoader;
    public Map<String, ActivityInfo> activityInfos;
    public PluginIntentLauncher launcher;
    public final File libDir;
    public PluginInfo2 pluginInfo;
    public PluginApplication pluginApplication;

    public ActivityProxyAllocator activityAllocator = new ActivityProxyAllocator();

    public LoadedPlugin(PluginHost manager, Context host, String packagePath) throws Exception {
        this.pluginManager = manager;
        this.hostContext = host;
        this.packagePath = packagePath;
        PackageManager pm = host.getPackageManager();
        this.packageInfo = pm.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_META_DATA
                | PackageManager.GET_PROVIDERS
                | PackageManager.GET_SIGNATURES
                | PackageManager.GET_RECEIVERS
                | PackageManager.GET_SERVICES);

        // Both source dirs point at the archive so that the resource lookup below reads the plugin
        // APK.
        packageInfo.applicationInfo.publicSourceDir = packageInfo.applicationInfo.sourceDir = packagePath;
        // Duplicate package names are rejected before any class loader, receiver or application
        // object is created.
        if (manager.getPlugin(packageInfo.packageName) != null) {
            throw new RuntimeException("plugin has already been loaded : " + packageInfo.packageName);
        }
        pluginInfo = new PluginInfo2();
        pluginInfo.versionCode = packageInfo.versionCode;
        pluginInfo.versionName = packageInfo.versionName;
        pluginInfo.packageName = packageInfo.packageName;
        pluginInfo.pluginPath = packagePath;
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle != null) {
            // Read only when the manifest has meta-data; a missing key yields an empty string.
            pluginInfo.umengChannel = bundle.getString("UMENG_CHANNEL", "");
        }
        // Declared permissions are replaced with an empty array.
        packageInfo.permissions = new PermissionInfo[0];
        // getDir on the host context returns the same private "libs" directory for every plugin
        // loaded through that context, creating it if needed.
        this.libDir = getLibDir(host, "libs");
        packageInfo.applicationInfo.nativeLibraryDir = libDir.getAbsolutePath();
        this.resources = pm.getResourcesForApplication(packageInfo.applicationInfo);
        // The host class loader is the parent, so host classes are visible to plugin code; the
        // receiver loop below needs this loader to exist first.
        this.classLoader = this.createClassLoader(host, packagePath, this.libDir, host.getClassLoader());

        {   // Activities by class name
            Map<String, ActivityInfo> activityInfos = new HashMap<>();
            if (packageInfo.activities != null) {
                for (ActivityInfo a : packageInfo.activities) {
                    activityInfos.put(a.name, a);

                }
            }
            // Keyed by fully qualified class name; if two entries share a name, the later one
            // replaces the earlier.
            this.activityInfos = Collections.unmodifiableMap(activityInfos);
        }
        {   // Services by class name (not kept)
            Map<String, ServiceInfo> serviceInfos = new HashMap<>();
            if (packageInfo.services != null) {
                for (ServiceInfo s : packageInfo.services) {
                    serviceInfos.put(s.name, s);
                }
            }
            Collections.unmodifiableMap(serviceInfos);
        }

        {
            //register receivers 默认都创建成不同的实例去register
            ApkParser apkParser = ApkParser.create(packagePath);
            // A parse failure leaves the manifest null, and receiver registration is then skipped;
            // the parser is closed either way.
            AndroidManifest androidManifest = null;
            try {
                androidManifest = apkParser.getAndroidManifest();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (apkParser != null) {
                    try {
                        apkParser.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            if (androidManifest != null) {
                List<IntentFilter> intentFilters;
                for (AndroidComponent receiver : androidManifest.receivers) {
                    try {
                        // Each receiver class is loaded through the plugin class loader and built
                        // with its no-argument constructor, so every manifest entry gets its own
                        // instance.
                        BroadcastReceiver broadcastReceiver = (BroadcastReceiver) ReflectUtils.forName(receiver.name, true, classLoader).constructor(new Class[0]).newInstance();
                        intentFilters = receiver.intentFilters;
                        android.content.IntentFilter intentFilter = new android.content.IntentFilter();
                        // All of a receiver's filters are merged into one IntentFilter, so
                        // actions, categories and data from separate filters combine.
                        if (!CollectionUtils.isEmpty(intentFilters)) {
                            for (IntentFilter mIntentFilter : intentFilters) {
                                if (!CollectionUtils.isEmpty(mIntentFilter.actions)) {
                                    for (String action : mIntentFilter.actions) {
                                        intentFilter.addAction(action);
                                    }
                                }
                                if (!CollectionUtils.isEmpty(mIntentFilter.categories)) {
                                    for (String category : mIntentFilter.categories) {
                                        intentFilter.addCategory(category);
                                    }
                                }
                                if (!CollectionUtils.isEmpty(mIntentFilter.dataList)) {
                                    for (IntentFilter.IntentData intentData : mIntentFilter.dataList) {
                                        // An authority is added only when both host and port are
                                        // non-empty, while a scheme is added on its own.
                                        if (!TextUtils.isEmpty(intentData.host) && !TextUtils.isEmpty(intentData.port)) {
                                            intentFilter.addDataAuthority(intentData.host, intentData.port);
                                        }
                                        if (!TextUtils.isEmpty(intentData.scheme)) {
                                            intentFilter.addDataScheme(intentData.scheme);
                                        }

                                    }
                                }
                            }
                        }
                        // Registration uses the host's context; any failure for one receiver is
                        // printed and reported, and the loop moves on to the next.
                        pluginManager.getContext().registerReceiver(broadcastReceiver, intentFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StatisticsReporter.reportException(e);
                    }
                }
            }
        }
        // Created after activityInfos is final because the launcher reads it through
        // getActivityInfo and hasActivity.
        this.launcher = new PluginIntentLauncher(this);
        pluginApplication = new PluginApplication();
        // The plugin application's base is the host context returned by PluginHost, not the
        // context passed to this constructor.
        pluginApplication.setHostApplicationContextAsBase(PluginHost.getInstance().getContext());
        pluginApplication.setDexPath(packagePath);
        pluginApplication.setPluginClassLoader(this.classLoader);
        pluginApplication.setLibrarySearchPath(this.libDir.getAbsolutePath());
        pluginApplication.setPluginComponentLauncher(this.launcher);
        pluginApplication.setPluginResources(this.resources);
        if (resources != null) {
            // Adds the WebView provider APK to the plugin's asset manager; a false result is
            // ignored here.
            WebViewCompat.addWebViewAssets(hostContext,resources.getAssets());
        }
    }

    /**
     * Returns null for a class name the plugin does not declare as an activity.
     */
    public ActivityInfo getActivityInfo(String className) {
        return activityInfos.get(className);
    }

    public PluginApplication getPluginApplication() {
        return pluginApplication;
    }

    public PluginClassLoader createClassLoader(Context context, String packagePath, File libsDir, ClassLoader parent)
            throws Exception {
        // Optimized dex output goes into the host's private "dex" directory.
        File dexOutputDir = getLibDir(context, "dex");
        String dexOutputPath = dexOutputDir.getAbsolutePath();
        return new PluginClassLoader(packagePath, dexOutputPath, libsDir.getAbsolutePath(), parent);
    }

    public File getLibDir(Context context, String type) {
        return context.getDir(type, Context.MODE_PRIVATE);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public boolean hasActivity(String className) {
        return activityInfos.containsKey(className);
    }

    public PluginIntentLauncher getLauncher() {
        return launcher;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    public Resources getResources() {
        return resources;
    }

    public ActivityProxyAllocator getActivityAllocator() {
        return activityAllocator;
    }

    public String getLibDirPath() {
        return libDir.getAbsolutePath();
    }
}
