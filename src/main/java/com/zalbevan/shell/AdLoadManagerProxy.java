/*
 * Passes most ad-load requests to a plugin-side ILoadManager bridge and reports a failure to the
 * caller when that bridge is missing. The bridge is a static field shared by the single instance.
 * It is looked up only inside getInstance, and once found this class never clears it. Each load
 * method has the same shape: delegate if the bridge exists, otherwise log a warning and call the
 * listener's onError with code -20000 on the calling thread. Splash loading is the exception,
 * because it goes to SplashLoadTask instead of the bridge. The class also serves as an
 * initialization callback, passing onSuccess and onFailed to a listener set through
 * setInitCallBack.
 */
package com.zalbevan.shell;

import android.app.Activity;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.IListenerManager;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.log.Logger;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.splash.SplashLoadTask;
import com.galdetix.host.library.PluginClient;

import java.util.List;

/**
 * 广告相关接口的代理
 */
public class AdLoadManagerProxy implements ILoadManager, CloudSdk.InitializeCallBack {

    /**
     * Created eagerly in the static block, so the instance itself exists before any getInstance
     * call. The bridge is filled separately and may still be null.
     */
    private static final AdLoadManagerProxy instance;

    static {
        instance = new AdLoadManagerProxy();
    }

    //插件桥接对象
    private static ILoadManager loadManager;
    private CloudSdk.InitializeCallBack initCallBack;

    private AdLoadManagerProxy() {
    }

    /**
     * Every call retries the bridge lookup while the bridge is still null. If the plugin client is
     * not available yet, the caller gets an instance with no bridge, and a later getInstance call
     * can attach it. The load methods themselves never retry the lookup.
     */
    public static AdLoadManagerProxy getInstance() {
        initPluginBridge();
        return instance;
    }


    private static void initPluginBridge() {
        // When ShellPluginManager returns no client, or the client returns no bridge, loadManager
        // stays null and the next getInstance call tries again.
        if (loadManager == null) {
            PluginClient client = ShellPluginManager.getPluginClient();
            if (client != null) {
                loadManager = client.obtainPluginBridge(ILoadManager.KEY, ILoadManager.class);
            }
        }
    }

    /**
     * 信息流广告
     *
     * @param param    广告初次化信息
     * @param callback 自渲染监听
     */
    @Override
    public void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> callback) {
        // A null bridge here means the lookup has not succeeded yet. The request is not queued; it
        // fails immediately.
        if (loadManager != null) {
            loadManager.loadNative(param, callback);
        } else {
            Logger.warn("信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            // With a null callback the failure is only logged, and the caller gets no signal at
            // all.
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * 信息流模板广告
     *
     * @param activity 上下文对象
     * @param setting  加载初始数据
     * @param callback 模板渲染监听
     */
    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener callback) {
        if (loadManager != null) {
            loadManager.loadNativeExpress(activity, setting, callback);
        } else {
            Logger.warn("信息流模板广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * 原生信息流
     *
     * @param param    广告初次化信息
     * @param callback 自渲染监听
     */
    @Override
    public void loadNativePage(INativePageParam param, NativePageLoadListener callback) {
        if (loadManager != null) {
            loadManager.loadNativePage(param, callback);
        } else {
            Logger.warn("原生信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * 激励视频
     *
     * @param callback Rewarded video ad loading callback
     */
    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener callback) {
        if (loadManager != null) {
            loadManager.loadRewardVideo(param, callback);
        } else {
            Logger.warn("激励视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }

    }

    /**
     * 全屏视频
     *
     * @param callback 全屏视频加载监听
     */
    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener callback) {
        if (loadManager != null) {
            loadManager.loadFullScreenVideo(param, callback);
        } else {
            Logger.warn("全屏视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    /**
     * 开屏广告
     *
     * @param param    加载参数
     * @param callback 广告请求监听
     */
    @Override
    public void loadSplash(ISplashRequestParam param, SplashLoadListener callback) {
        // No bridge check is made here, unlike the other loads. The task is built from param and
        // callback and started at once, so any failure reporting belongs to SplashLoadTask.
        new SplashLoadTask(param,callback).start();
    }

    /**
     * 插屏
     *
     * @param callback 广告请求监听
     */
        @Override
    public void loadInterstitial(IInterstitialParam param, InterstitialLoadListener callback) {
        if (loadManager != null) {
            loadManager.loadInterstitial(param, callback);
        } else {
            Logger.warn("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }

    }

    /**
     * 互动式广告
     *
     * @param callback 广告请求监听
     */
    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener callback) {
        if (loadManager != null) {
            loadManager.loadInteraction(param, callback);
        } else {
            Logger.warn("互动式广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> callback) {
        if (loadManager != null) {
            loadManager.loadDraw(param, callback);
        } else {
            Logger.warn("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (callback != null) {
                callback.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }

    }

    /**
     * Returns null until a getInstance call has found the bridge.
     */
    public ILoadManager getLoadManager() {
        return loadManager;
    }

    /**
     * Forwards only when a listener has been set. Results that arrive before setInitCallBack are
     * dropped, not replayed.
     */
    @Override
    public void onSuccess() {
        if (initCallBack != null) {
            initCallBack.onSuccess();
        }
    }

    @Override
    public void onFailed(String s) {
        if (initCallBack != null) {
            initCallBack.onFailed(s);
        }
    }

    /**
     * Holds one listener at a time, so a second call replaces the first.
     */
    public void setInitCallBack(CloudSdk.InitializeCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        // ILoadManager can be assigned to IListenerManager, so it extends that interface. With no
        // bridge, registration is silently skipped and no error is reported, unlike the load
        // methods.
        IListenerManager manager = loadManager;
        if (manager != null) {
            manager.registerRewardVideoLoadListener(listener);
        }

    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        // Like registration, this does nothing when the bridge is null. A listener registered and
        // later removed in that state leaves no trace on the bridge.
        IListenerManager manager = loadManager;
        if (manager != null) {
            manager.unregisterRewardVideoLoadListener(listener);
        }
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
        IListenerManager manager = loadManager;
        if (manager != null) {
            manager.registerSplashLoadListener(listener);
        }
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
        IListenerManager manager = loadManager;
        if (manager != null) {
            manager.unregisterSplashLoadListener(listener);
        }
    }

}
