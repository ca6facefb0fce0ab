package com.galdetix.fasth5.internal.download;

import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池队列已满时的处理：在提交任务的线程中执行，保证下载回调一定会被调用
 */
public class RejectedHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.logInfo("DownloadThreadPool", "task rejected, run on caller thread");
        StatisticsReporter.reportEvent("thread_pool_rejected");
        if (!executor.isShutdown()) {
            r.run();
        }
    }
}
