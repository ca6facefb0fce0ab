package com.galdetix.gamezonesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行：compute 在工作线程，onResult 回到主线程
 */
public class AsyncExecutor {
    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, final Job job) {
        if (job == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = job.compute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        job.onResult(result);
                    }
                });
            }
        });
    }

    public abstract static class Job {
        public abstract Object compute();

        public void onResult(Object result) {
        }
    }

    /**
     * 需要处理结果的任务
     */
    public abstract static class Job2 extends Job {
        @Override
        public abstract void onResult(Object result);
    }
}
