/*
 * Two shared executors: normalPool for routine downloads and config warm-up, and corePool for
 * downloads that ask for useCore. Each has 4 core threads, at most 10, a 20-second idle timeout
 * for the extra ones, and a 256-slot queue. ThreadPoolExecutor adds threads beyond 4 only once the
 * queue is full, and tasks refused after that go to RejectedHandler.
 */
package com.galdetix.fasth5.internal.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool extends ThreadPoolExecutor {
    /**
     * Must stay above the pool fields. Static fields initialize in textual order, and the
     * constructor reads this handler; a null handler makes ThreadPoolExecutor throw.
     */
    public static final RejectedExecutionHandler rejectHandler = new RejectedHandler();
    public static final DownloadThreadPool normalPool = new DownloadThreadPool();
    public static final DownloadThreadPool corePool = new DownloadThreadPool();

    public DownloadThreadPool() {
        super(4, 10, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("FastH5Thread" + threadCount++);
                return thread;
            }
        }, rejectHandler);

    }

    /**
     * Shared by both pools, so thread names are numbered across them.
     */
    public static int threadCount = 1;

    public static void executeNormal(Runnable run) {
        normalPool.execute(run);
    }

    public static void executeCore(Runnable run) {
        corePool.execute(run);
    }



}
