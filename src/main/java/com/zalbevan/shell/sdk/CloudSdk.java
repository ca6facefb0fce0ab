package com.zalbevan.shell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.host.library.InstallCallback;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.shell.AdLoadManagerProxy;
import com.zalbevan.shell.SdkConstants;
import com.zalbevan.shell.ShellHostBridge;
import com.zalbevan.shell.ShellPluginManager;
import com.zalbevan.shell.ShellSdkConfig;
import com.zalbevan.shell.ShellStatisticListener;
import com.zalbevan.shell.log.Logger;
import com.zalbevan.shell.setup.CloudAdConfigLoader;

/**
 * The app's entry to the ad shell: reads assets/cloud_ad_config.json, registers and installs the
 * cloudAds plugin through the plugin host, hands it the host bridge, and reports the result to
 * the app's callback and to AdLoadManagerProxy (which a waiting splash load listens to).
 */
public class CloudSdk {

    /** Package name the cloudAds plugin is registered under. */
    public static final String PLUGIN_PACKAGE = SdkConstants.adwarePackage;

    private static Context sContext;
    private static boolean sUsePackageCache;

    public interface InitializeCallBack {
        void onSuccess();

        void onFailed(String msg);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setLogEnabled(boolean enabled) {
        LogUtil.setDebug(enabled);
    }

    public static void setUsePackageCache(boolean usePackageCache) {
        sUsePackageCache = usePackageCache;
        PluginClient client = ShellPluginManager.getPluginClient();
        if (client != null) {
            client.setUsePackageCache(usePackageCache);
        }
    }

    /**
     * Passes the signed-in user (passId) and whether it is a tourist on to the plugin.
     */
    public static void setChannelWithFlag(String passId, boolean isTourist) {
        ShellPluginManager.login2(passId, isTourist);
    }

    /**
     * Drops the login state, here and in the plugin.
     */
    public static void clearCache() {
        ShellPluginManager.logoutAll();
    }

    public static void init(CloudInitConfig config) {
        final InitializeCallBack callback = config != null ? config.getCallback() : null;
        Application application = config != null ? config.getApplication() : null;
        if (application == null) {
            notifyResult(callback, false, "application is null");
            return;
        }
        sContext = application;
        final ShellSdkConfig sdkConfig = CloudAdConfigLoader.loadConfig(application, config.getConfigPath(), SdkConstants.sdkVersion);
        if (sdkConfig == null) {
            notifyResult(callback, false, "cloud_ad_config.json is missing or invalid");
            return;
        }
        sdkConfig.setAppChannel(config.getChannel());
        sdkConfig.setSdkVersionCode(SdkConstants.sdkCode);
        sdkConfig.setSdkVersionName(SdkConstants.sdkVersion);

        PluginManager.init(application);
        Project project = Project.getSdkCreator()
                .setPackageName(PLUGIN_PACKAGE)
                .setFileName(SdkConstants.moduleName)
                .setAppKey(sdkConfig.getAppId())
                .setChannel(sdkConfig.getJarChannel())
                .setHostVersionCode(SdkConstants.sdkCode)
                .setHostVersionName(SdkConstants.sdkVersion)
                .setInternalPatchVersionCode(SdkConstants.versionCode)
                .setInternalPatchVersionName(SdkConstants.adapterVersion)
                .build();
        final PluginClient client = PluginManager.registerPlugin(project);
        client.setUsePackageCache(sUsePackageCache);
        client.setOnStatisticListener(new ShellStatisticListener(config.getChannel()));
        ShellPluginManager.setPluginClient(client);
        client.install(new InstallCallback() {
            @Override
            public void onSuccess() {
                client.putHostBridge(IBizHostBridge.KEY, new ShellHostBridge(sdkConfig));
            }

            @Override
            public void onReady() {
                notifyResult(callback, true, null);
            }

            @Override
            public void onFailed(int code) {
                Logger.error("cloudAds plugin install failed: " + code);
                notifyResult(callback, false, "plugin install failed: " + code);
            }
        });
    }

    /**
     * Results reach the app and the proxy on the main thread; the plugin installs on the
     * host's executor.
     */
    private static void notifyResult(final InitializeCallBack callback, final boolean success, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    AdLoadManagerProxy.getInstance().onSuccess();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    AdLoadManagerProxy.getInstance().onFailed(msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
    }
}
