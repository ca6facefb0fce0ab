/*
 * Collects report items for one module and hands them to ReportSender as one list, either after a
 * delay or once a size limit is reached. The first item in a fresh list schedules a flush on the
 * main-thread handler, and reaching the batch size cancels that flush and sends at once. A flushed
 * list is handed over whole, and the next add starts a new list instead of appending to it.
 */
package com.seltarel.light2345.bigdatasdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

class ReportBatcher<T> {

    private ReportSDKClient client;
    private ReportConfig config;
    private ExecutorService executor;

    private List<T> items;
    private boolean flushing;

    private String module;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ReportBatcher(ReportSDKClient client, ExecutorService executor, String module) {
        this.client = client;
        this.module = module;
        this.executor = executor;
        this.config = this.client.getConfig();
    }

    private void resetItems() {
        items = Collections.synchronizedList(new ArrayList<T>());
    }

    private void flush() {

        try {

            flushing = true;

            // The sender clears this list on its executor after sending, which is why add swaps in
            // a new list rather than reusing it.
            List<T> list = items;
            if (list.size() == 0) {
                return;
            }

            ReportSender emitter = new ReportSender(client, executor);
            emitter.sendList(module, list);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public void add(T data) {

        if (items == null) {
            resetItems();
        }

        if (flushing) {
            resetItems();
            flushing = false;
        }

        items.add(data);

        int size = items.size();

        // With batchSize 3: adding a schedules the delayed flush, b only grows the list, and c
        // reaches 3 and flushes now. Adding d then starts a new list and schedules the delayed
        // flush again.
        if (size == 1) {

            handler.removeCallbacks(flushTask);
            handler.postDelayed(flushTask, config.flushDelay);

        } else if (size == config.batchSize) {

            handler.removeCallbacks(flushTask);

            flush();
        }
    }
}
