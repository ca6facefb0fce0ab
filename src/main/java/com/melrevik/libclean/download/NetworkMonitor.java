/*
 * A lazily created singleton that reports the active network through a cached ConnectivityManager
 * and runs DownloadTask instances on one shared background thread. Downloads queued through
 * enqueueDownload run one at a time, in submission order.
 */
package com.melrevik.libclean.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrevik.libclean.utils.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络监控管理类
 */

public class NetworkMonitor {
    private static NetworkMonitor INSTANCE;

    private ConnectivityManager connectivityManager;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();


    /**
     * Double-checked locking: the outer test skips the lock once INSTANCE is set, and the inner
     * test stops two threads that both saw null from creating two instances.
     */
    public static NetworkMonitor getInstance() {
        if (null == INSTANCE) {
            synchronized (NetworkMonitor.class) {
                if (null == INSTANCE) {
                    INSTANCE = new NetworkMonitor();
                }
            }
        }

        return INSTANCE;
    }

    private ConnectivityManager getConnectivityManager() {
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Returns at once. The single-thread executor starts this download only after every earlier
     * one has finished.
     */
    public void enqueueDownload(String url, String destPath) {
        Runnable downloadRun = new DownloadTask(AppContextHolder.getContext(), url, destPath, false);
        EXECUTOR.submit(downloadRun);
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = getConnectivityManager();
        // Null when the connectivity service could not be obtained.
        if (null == cm) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
