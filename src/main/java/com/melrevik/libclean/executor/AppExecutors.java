package com.melrevik.libclean.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool and main-thread executor shared by the cleaner's scanners and screens.
 */
public class AppExecutors {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            runOnMainThread(command);
        }
    };

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runInBackgroundDelayed(final Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                runInBackground(runnable);
            }
        }, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
