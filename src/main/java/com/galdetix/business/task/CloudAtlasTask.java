package com.galdetix.business.task;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.business.task.profit.ProfitProvider;
import com.galdetix.business.task.protocol.profit.IProfit;
import com.galdetix.business.task.protocol.profit.nativecoin.INativeCoinDialogListener;
import com.galdetix.business.task.protocol.recommend.IRecommendApi;
import com.galdetix.business.task.protocol.taskcenter.ITaskCenter;
import com.galdetix.business.task.protocol.wechat.IWechatClient;
import com.galdetix.business.task.taskcenter.TaskCenterApi;
import com.galdetix.business.task.util.LogUtils2;
import com.galdetix.host.library.InstallCallback;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's entry to the task (CloudAtlas) plugin: registers and installs the plugin (a newer
 * download, else the file shipped in assets under its package name) through the plugin host and
 * hands it the host's bridges: the ad clients (IProfit), the WeChat client, the
 * app's ids and the native coin dialog listener, which passes each dialog result on to every
 * listener registered here. The plugin's own APIs (task center, recommended task) are reached
 * through it once installed.
 */
public class CloudAtlasTask {

    /** Package name the task plugin is registered under. */
    public static final String PLUGIN_PACKAGE = "com.galdetix.business.task";

    private static final String TAG = "task";

    private static Application sApp;
    private static PluginClient sPluginClient;
    private static IWechatClient sWechatClient;
    private static String sUserCode;

    private static final CopyOnWriteArrayList<INativeCoinDialogListener> coinDialogListeners =
            new CopyOnWriteArrayList<>();

    /** What the plugin's coin dialog calls: the result goes to every registered listener. */
    private static final INativeCoinDialogListener coinDialogDispatcher = new INativeCoinDialogListener() {
        @Override
        public void onBtnClick(int btnPosition, int type) {
            for (INativeCoinDialogListener listener : coinDialogListeners) {
                listener.onBtnClick(btnPosition, type);
            }
        }

        @Override
        public void onDialogError() {
            for (INativeCoinDialogListener listener : coinDialogListeners) {
                listener.onDialogError();
            }
        }
    };

    public static Application getApp() {
        return sApp;
    }

    public static void init(Application application, final SdkConfigImpl config, final CloudAtlasInitCallback callback) {
        if (application == null) {
            notifyResult(callback, -1);
            return;
        }
        sApp = application;
        PluginManager.init(application);
        Project project = Project.getAppCreator()
                .setPackageName(PLUGIN_PACKAGE)
                .setAppKey(config != null ? config.getAppId() : null)
                .setChannel(config != null ? config.getSdkChannel() : null)
                .setFileName(PLUGIN_PACKAGE)
                .build();
        final PluginClient client = PluginManager.registerPlugin(project);
        sPluginClient = client;
        client.install(new InstallCallback() {
            @Override
            public void onSuccess() {
                client.putHostBridge(IProfit.KEY, new ProfitProvider());
                client.putHostBridge(INativeCoinDialogListener.KEY, coinDialogDispatcher);
                if (config != null) {
                    client.putHostBridge(SdkConfigImpl.KEY, config);
                }
                if (sWechatClient != null) {
                    client.putHostBridge(IWechatClient.KEY, sWechatClient);
                }
                if (sUserCode != null) {
                    login(sUserCode);
                }
                notifyResult(callback, 0);
            }

            @Override
            public void onReady() {
                notifyResult(callback, 1);
            }

            @Override
            public void onFailed(int code) {
                LogUtils2.error(TAG, "task plugin install failed: " + code);
                notifyResult(callback, code);
            }
        });
    }

    /**
     * The WeChat client reaches the plugin now if it is installed, else when its install succeeds.
     */
    public static void setWechatClinet(IWechatClient wechatClient) {
        sWechatClient = wechatClient;
        PluginClient client = sPluginClient;
        if (client != null && wechatClient != null && client.isPluginInstalled()) {
            client.putHostBridge(IWechatClient.KEY, wechatClient);
        }
    }

    /** The plugin's task center, or null while the plugin is not installed. */
    public static TaskCenterApi getTaskCenterApi() {
        return obtainPluginApi(ITaskCenter.KEY, ITaskCenter.class) != null ? TaskCenterApi.getInstance() : null;
    }

    /** The plugin's recommended task, or null while the plugin is not installed. */
    public static IRecommendApi getRecommendApi() {
        return obtainPluginApi(IRecommendApi.KEY, IRecommendApi.class);
    }

    /** The signed-in user reaches the plugin's task center now, or when the plugin is installed. */
    public static void login(String userCode) {
        sUserCode = userCode;
        ITaskCenter center = obtainPluginApi(ITaskCenter.KEY, ITaskCenter.class);
        if (center != null) {
            center.login(userCode);
        }
    }

    public static void logout() {
        sUserCode = null;
        ITaskCenter center = obtainPluginApi(ITaskCenter.KEY, ITaskCenter.class);
        if (center != null) {
            center.logout();
        }
    }

    public static <T> T obtainPluginApi(String key, Class<T> type) {
        PluginClient client = sPluginClient;
        return client != null ? client.obtainPluginBridge(key, type) : null;
    }

    public static void registerNativeCoinDialogListener(INativeCoinDialogListener listener) {
        if (listener != null) {
            coinDialogListeners.addIfAbsent(listener);
        }
    }

    public static void unregisterNativeCoinDialogListener(INativeCoinDialogListener listener) {
        coinDialogListeners.remove(listener);
    }

    /**
     * Results reach the app on the main thread (0 success, 1 ready, negative failure); the plugin
     * installs on the host's executor.
     */
    private static void notifyResult(final CloudAtlasInitCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else if (code == 1) {
                    callback.onReady();
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
