/*
 * Starts the SDK in two phases. On the calling thread it stores the config, syncs Logger with
 * isDebug and builds the WebViewPool. On DownloadThreadPool it then initialises the disk cache,
 * loads offline packages and dispatches them through CacheController.preload. A caught failure
 * sets initFailed and releases initLatch, and FastH5WebViewClientWrap checks isInitDone and
 * initFailed before its own preload.
 */
package com.galdetix.fasth5.internal;

import android.content.Context;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.internal.assets.AssetsLoader;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.cloud.CacheController;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.download.DownloadThreadPool;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import java.util.concurrent.CountDownLatch;

/**
 * SDK初始化类
 */
public class SdkInitializer {

    /**
     * Counted down once init has finished or failed.
     */
    public static CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Volatile because the background task writes it while other threads read it.
     */
    public static volatile boolean initFailed = false;
    /**
     * SDK初始化标识
     */
    public static volatile boolean initDone = false;

    /**
     * SDK初始化方法
     *
     * @param context      Context对象
     * @param fastH5Config SDK核心配置类
     */
    public static void init(Context context, FastH5Config fastH5Config) {
        // Null input only logs and reports; the flags and the latch stay untouched.
        if (context == null || fastH5Config == null) {
            Logger.logInfo("SDKInit context or fastH5Config may be null");
            StatisticsReporter.reportEvent("sdkinit_params_null");
            return;
        }
        // Exceptions from the synchronous steps land in the outer catch, such as the one
        // WebViewPool.init throws for a pool size above 12.
        try {
            //保存配置文件
            SDKConfig.setConfig(fastH5Config);

            //获取配置中的开发者模式标识，同步至Logger打印开关
            Logger.setEnabled(SDKConfig.getInstance().isDebug());

            //WebViewPool初始化
            WebViewPool.getInstance().init(context);

            //在线程池开启任务进行耗时操作，避免阻塞主线程
            DownloadThreadPool.executeCore(() -> {
                //缓存初始化
                try {
                    // The catch does not return, so offline loading and preload still run after a
                    // cache failure.
                    CacheManager.initCache(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // The flag is written before countDown, so a thread released from await sees
                    // initFailed as true.
                    initFailed = true;
                    initLatch.countDown();
                    Logger.logInfo("SDKInit", "SDKInit init has exception initHasException");
                }

                //离线包配置文件加载
                AssetsLoader.loadOfflinePackages(context);
                //SDK分发已配置的离线包
                CacheController.preload();
            });
        } catch (Throwable e) {
            e.printStackTrace();
            initFailed = true;
            initLatch.countDown();
            Logger.logInfo("SDKInit", "SDKInit init has exception initHasException");
        }
    }



    public static boolean isInitDone() {
        return initDone;
    }
}
