/*
 * Runs library tasks on one process-wide ThreadPoolExecutor, created lazily by getInstance. The
 * pool has a fixed three threads and a ten-slot queue; when both are full, the oldest queued task
 * is dropped to make room. shutdown stops the executor but keeps the reference, while release
 * shuts it down and clears it. After release, execute does nothing, because the singleton is never
 * rebuilt.
 */
package com.galdetix.pushlibrary.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class PushThreadPool {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 3;
    private static final int QUEUE_CAPACITY = 10;
    /**
     * Because the core and maximum sizes are equal, this keep-alive has no effect: it only ends
     * threads above the core count.
     */
    private static final long KEEP_ALIVE_MILLIS = 10000L;
    private static PushThreadPool INSTANCE;
    private ThreadPoolExecutor executor = null;

    private PushThreadPool() {
        createExecutor();
    }

    public static PushThreadPool getInstance() {
        if (INSTANCE == null) {
            synchronized (PushThreadPool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PushThreadPool();
                }
            }
        }
        return INSTANCE;
    }

    private void createExecutor() {

        // For example, with 3 tasks running and 10 queued, a 14th submission evicts the
        // longest-waiting queued task and queues the new one.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MILLIS,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY),
                //丢弃队列中最早的任务
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 关闭线程池,不再接受新任务
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 调用exeute(Runnable runnable)执行任务
     *
     * @param runnable 任务
     */
    public void execute(final Runnable runnable) {
        PushLogger.logVerbose("ThreadPool new task start ");
        if (executor != null) {
            //如果线程池被关闭了
            if (executor.isShutdown()) {
                executor.prestartAllCoreThreads();
            }
            PushLogger.logVerbose("ThreadPool new task ");
            executor.execute(runnable);
        }
    }


    /**
     * 从任务队列中移除已取消的任务
     */
    public void purge() {
        if (executor != null) {
            executor.purge();
        }
    }

    /**
     * 同步方法
     */
    public synchronized void release() {
        if (null != executor && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }
}
