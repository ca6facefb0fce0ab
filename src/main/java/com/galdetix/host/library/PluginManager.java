/*
 * Static registry holding the Application, Project objects keyed by package name, and one cached
 * PluginClient per package. init runs once: it stores the application, registers a broadcast
 * receiver for this app's plugin-update action, and registers an entry with EnvSwitcher.
 * registerPlugin adds a Project through registerPlugins and returns the matching client from
 * obtainPlugin. PluginClient reads its Project from here when it is constructed.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.util.HostLog;
import com.galdetix.plugin.api.NotProguard;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商业化插件框架初始化顺序：
 * 第一步：调用 PluginManager::init 方法对框架进行初始化
 * 第二步：创建 Project 对象，包含插件包名、应用版本、基准版本等信息
 * 第三步：调用 PluginManager::registerPlugin(s) 方法对插件包信息进行注册
 * 第四步：使用 PluginClient 调起/调用插件即可
 */
@NotProguard
public class PluginManager {
    /**
     * Keyed by package name; the first Project registered for a package is kept and later ones are
     * ignored.
     */
    private static HashMap<String, Project> projects = new HashMap<>();
    private static ConcurrentHashMap<String, PluginClient> cachedWrappers = new ConcurrentHashMap<>();
    private static Application sApp;
    private static boolean sInitialed = false;

    public static void addPlaceHolderActivity(Class<Activity> clz, int count) {
        ComponentRegistry.registerPlaceHolderActivity(clz, count);
    }

    public static void addPlaceHolderService(Class<Service> clz) {
        ComponentRegistry.registerPlaceHolderService(clz);
    }

    public static Application getApp() {
        return sApp;
    }

    public static Project getProject(String packageName) {
        return projects.get(packageName);
    }

    /**
     * Returns at once after the first call. A null app skips the receiver but still marks the
     * manager initialised, so a later call with a real app has no effect.
     */
    public synchronized static void init(Application app) {
        if (sInitialed) {
            return;
        }
        sApp = app;
        if (null != sApp) {
            final UpdateReceiver cxtReceiver = new UpdateReceiver();
            final IntentFilter filter = new IntentFilter();
            // The action name is prefixed with the host app's package name, so each host listens
            // only for its own update broadcasts.
            filter.addAction(sApp.getPackageName() + ".action.mobPlugin.update");
            sApp.registerReceiver(cxtReceiver, filter);
        }
        EnvSwitcher.register("商业化插件升级", "mobPlugin");
        sInitialed = true;
    }

    /**
     * Creates a client lazily and caches it, so repeated calls for one package normally return the
     * same instance.
     */
    public static PluginClient obtainPlugin(String packageName) {
        if (cachedWrappers.get(packageName) == null) {
            PluginClient wrapper = new PluginClient(packageName);
            cachedWrappers.put(packageName, wrapper);
        }
        return cachedWrappers.get(packageName);
    }

    /**
     * Throws on a null project. A duplicate package name keeps the earlier Project but still
     * returns the client.
     */
    public static PluginClient registerPlugin(Project project) {
        if (project == null) {
            throw new RuntimeException("register plugin failed, project is null");
        }
        HostLog.debug("注册插件，project = " + project.toString());
        if (registerPlugins(project)) {
            HostLog.debug("注册插件成功：" + project.getFileName());
            return obtainPlugin(project.getPackageName());
        } else {
            throw new RuntimeException("register plugin failed");
        }
    }

    /**
     * Returns false only for a null or empty array; null entries, empty package names and already
     * registered names are skipped while the result stays true.
     */
    public static boolean registerPlugins(Project... projects) {
        if (projects == null || projects.length == 0) {
            return false;
        }
        for (Project project : projects) {
            if (project != null) {
                String packageName = project.getPackageName();
                if (!TextUtils.isEmpty(packageName) && !PluginManager.projects.containsKey(packageName)) {
                    PluginManager.projects.put(packageName, project);
                }
            }
        }
        return true;
    }

    /**
     * 不做任何处理
     *
     * @param listener 敏感事件监听
     * @deprecated 改为在 PluginClient 中设置监听器：
     * {@linkplain PluginClient#setOnStatisticListener(OnStatisticListener)}
     */
    @Deprecated
    public static void setOnStatisticListener(OnStatisticListener listener) {

    }
}
