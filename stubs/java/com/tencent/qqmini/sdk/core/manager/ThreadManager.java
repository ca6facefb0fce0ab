// Stand-in for the QQ mini-game SDK's thread pools (com.tencent.qqmini.sdk.core.manager.ThreadManager).
package com.tencent.qqmini.sdk.core.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService networkIO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "minisdk-network-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void executeOnNetworkIOThreadPool(Runnable runnable) {
        if (runnable != null) {
            networkIO.execute(runnable);
        }
    }
}
