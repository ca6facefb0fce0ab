package com.galdetix.host.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ExecutorHolder {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
