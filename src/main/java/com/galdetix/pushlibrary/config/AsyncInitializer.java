/*
 * Runs the notification-status report on the shared push thread pool, so the caller's thread is
 * not blocked. It logs how long the report took, in milliseconds.
 */
package com.galdetix.pushlibrary.config;

import android.app.Application;

import com.galdetix.pushlibrary.statistic.StatisticUtils;
import com.galdetix.pushlibrary.util.PushLogger;
import com.galdetix.pushlibrary.util.PushThreadPool;

class AsyncInitializer {

    /**
     * Returns at once. The Runnable captures the Application and uses it later on a pool thread.
     */
    static void initAsync(final Application application) {
        PushThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Renames the pool thread itself, so the name stays for any later tasks that run
                // on that thread.
                Thread.currentThread().setName("async-init");
                StatisticUtils.reportNotifyStatus(application);
                PushLogger.logInfo("app-async-launcher take:" + (System.currentTimeMillis() - start));
            }
        });
    }
}
