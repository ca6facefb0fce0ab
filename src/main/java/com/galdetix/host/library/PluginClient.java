/*
 * Per-package handle on a plugin that sends Context operations (services, activities, class
 * loader, resources) to the installed plugin's Context. It passes install, update-check, uninstall
 * and statistics-listener calls to helpers keyed by the package name. The plugin record is looked
 * up lazily from PluginInstaller and cached until uninstall clears it. Context-based calls return
 * null or false, or do nothing, while no plugin is installed. Installation runs on the shared
 * executor: it finds a patch path through PluginPatchFinder with a decrypt service, then hands the
 * path to PluginInstaller, or reports failure to the callback.
 */
package com.galdetix.host.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.upgrade.DecryptServiceImpl;
import com.galdetix.host.library.upgrade.PluginPatchFinder;
import com.galdetix.host.library.upgrade.PluginUpdater;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.host.library.util.FileUtils;
import com.galdetix.host.library.util.HostLog;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.NotProguard;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import java.io.File;

/**
 * 包装类
 */
@NotProguard
public class PluginClient {
    private String mPackageName;
    private Project mProject;
    private PluginInfo mPluginInfo;

    /**
     * The Project is read once here, so a client obtained before its package is registered keeps a
     * null project, and install then returns without doing anything.
     */
    PluginClient(String packageName) {
        mPackageName = packageName;
        mProject = PluginManager.getProject(packageName);
    }

    /**
     * Looks up again only while the cache is null, so a plugin installed later is found on the
     * next call; a cached record stays until uninstall clears it.
     */
    private void checkAndQueryPlugin() {
        if (mPluginInfo == null) {
            mPluginInfo = PluginInstaller.getPlugin(mPackageName);
        }
    }

    /**
     * Builds a new instance on each call; used when the caller gives no decrypt service.
     */
    private IDecryptService defaultDecryptService() {
        return new DecryptServiceImpl();
    }

    /**
     * Returns false without binding when the plugin or its Context is missing.
     */
    public boolean bindService(Intent service, ServiceConnection conn,
                               int flags) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.bindService(service, conn, flags);
        } else {
            return false;
        }
    }

    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * The check time is stored right after the updater is called, so checkUpdateInterval measures
     * from the last request, not the last finished update.
     */
    public void checkUpdate(UpdateCallback callback) {
        PluginUpdater.checkUpdate(mPackageName, callback);
        DexVersionHelper.updateCheckTime(mPackageName);
    }

    public void checkUpdateInterval(long interval) {
        checkUpdateInterval(interval, null);
    }

    /**
     * @param interval 距上次检查时间的间隔 大于该时长时 检查
     */
    public void checkUpdateInterval(long interval, UpdateCallback callback) {
        // Checks only when strictly more than interval ms have passed: with the last check at 1000
        // and now at 3601500, the gap of 3600500 exceeds an interval of 3600000, so a check runs.
        long timeNow = System.currentTimeMillis();
        long lastTime = DexVersionHelper.getLastCheckTime(mPackageName);
        if (timeNow - lastTime > interval) {
            checkUpdate(callback);
        }
    }

    /**
     * Null when no plugin is installed or it has no Context.
     */
    public ClassLoader getClassLoader() {
        Context context = getContext();
        if (context != null) return context.getClassLoader();
        else return null;
    }

    public Context getContext() {
        checkAndQueryPlugin();
        return mPluginInfo != null ? mPluginInfo.context : null;
    }

    public PluginInfo getPluginInfo() {
        checkAndQueryPlugin();
        return mPluginInfo;
    }

    public Resources getResource() {
        Context context = getContext();
        if (context != null) return context.getResources();
        else return null;
    }

    /**
     * An internal patch counts as available without consulting storage; otherwise the stored patch
     * version must be above zero.
     */
    public boolean hasAvailablePatch() {
        if (mProject.hasInternalPatch()) {
            // 内置补丁，默认有可用的
            return true;
        }
        return DexVersionHelper.getPatchVersion(mPackageName) > 0;
    }

    public void install(InstallCallback callback) {
        install(callback, defaultDecryptService());
    }

    /**
     * The result is exactly PluginInstaller.isOatDeleted for this package.
     */
    public boolean isFirstInstall() {
        return PluginInstaller.isOatDeleted(mPackageName);
    }

    public boolean isPluginInstalled() {
        checkAndQueryPlugin();
        return mPluginInfo != null;
    }

    /**
     * Null when the plugin is missing or exposes no bridge provider.
     */
    public <T> T obtainPluginBridge(String key, Class<T> type) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.pluginBridgeProvider != null) {
            return mPluginInfo.pluginBridgeProvider.getBridge(key, type);
        } else {
            return null;
        }
    }

    /**
     * Goes through the plugin's setup bridge; the bridge is dropped silently when the plugin is
     * not installed or has no setup bridge.
     */
    public void putHostBridge(String key, Object bridge) {
        IPluginSetupBridge setupBridge = obtainPluginBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
        if (setupBridge != null) {
            setupBridge.putHostBridge(key, bridge);
        }
    }

    public void removeOnStatisticListener() {
        InstallEventTracker.removeListener(mPackageName);
    }

    public void setOnStatisticListener(OnStatisticListener listener) {
        InstallEventTracker.setListener(mPackageName, listener);
    }

    public void setUsePackageCache(boolean usePackageCache) {
        PackageCacheManager.setEnabled(mPackageName, usePackageCache);
    }

    public void startActivity(Intent intent) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.startActivity(intent);
        }
    }

    public ComponentName startService(Intent service) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.startService(service);
        }
        return null;
    }

    public boolean stopService(Intent name) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.stopService(name);
        }
        return false;
    }

    public void unbindService(ServiceConnection conn) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.unbindService(conn);
        }
    }

    /**
     * Resets the stored patch version in both its numeric and string forms and clears the plugin
     * cache. Nulling mPluginInfo makes the next access query again. The patch directory is deleted
     * on the executor, so this returns before the files are gone.
     */
    public void uninstall() {
        //清理安装信息
        if (isPluginInstalled()) {
            PluginInstaller.removePlugin(mPackageName);
        }
        mPluginInfo = null;
        DexVersionHelper.setPatchVersion(mPackageName, 0);
        DexVersionHelper.setPatchVersion(mPackageName, "0");
        PluginCache.clearCache(mPackageName);

        final File pluginDir = PluginPatchFinder.getPatchDir(mPackageName);
        //clean patch dir
        if (pluginDir != null) {
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HostLog.debug("删除插件目录：" + pluginDir.getAbsolutePath());
                    FileUtils.delete(pluginDir);
                }
            });
        }
    }

    /**
     * 跟上面功能一样，一般情况下 调起 支持自定义decrypt的安装接口
     */
    public void install(final InstallCallback installCallback, final IDecryptService decryptService) {
        // Runs on the shared executor; the caller gets no result back, only callback and
        // event-tracker output. Events are recorded in order start, step_01, then step_02 once a
        // path is found.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mProject == null) {
                    return;
                }
                HostLog.debug("正在安装插件，project = " + mProject.getFileName());
                InstallEventTracker.recordStatus(mPackageName, "start");
                InstallEventTracker.recordEvent(mPackageName, "event_install_start");
                try {
                    InstallEventTracker.recordEvent(mPackageName, "event_install_step_01");
                    //查找插件路径
                    IDecryptService currDecryptService = decryptService != null ? decryptService : defaultDecryptService();
                    String pluginPath = PluginPatchFinder.findPatchPath(mPackageName, true, currDecryptService);
                    HostLog.debug("正在安装插件【" + mProject.getFileName() + "】，插件路径 = " + pluginPath);
                    if (!TextUtils.isEmpty(pluginPath)) {
                        InstallEventTracker.recordEvent(mPackageName, "event_install_step_02");
                        PluginInstaller.installPlugin(PluginManager.getApp(), mPackageName, pluginPath, installCallback);
                    } else {
                        // Code −4 means no usable patch path was found; in that case the cache is
                        // left untouched.
                        if (installCallback != null) {
                            installCallback.onFailed(-4);
                        }
                        HostLog.error("正在安装插件【" + mProject.getFileName() + "】，安装失败，找不到可用插件");
                        InstallEventTracker.recordStatus(mPackageName, "install_failed_02");
                        InstallEventTracker.recordEvent(mPackageName, "event_install_failed_02");
                    }
                } catch (Throwable e) {
                    // Any Throwable, including from installPlugin, clears the plugin cache and
                    // reports code −2.
                    e.printStackTrace();
                    PluginCache.clearCache(mPackageName);
                    if (installCallback != null) {
                        installCallback.onFailed(-2);
                    }
                    InstallEventTracker.recordStatus(mPackageName, "install_failed_01");
                    InstallEventTracker.recordEvent(mPackageName, "event_install_failed_01");
                    HostLog.error("正在安装插件【" + mProject.getFileName() + "】，安装失败，" + e.getMessage());
                }
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }
}
