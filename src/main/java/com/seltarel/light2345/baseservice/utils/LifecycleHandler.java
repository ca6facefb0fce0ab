/*
 * A Handler that, when given a LifecycleOwner, observes it and on ON_DESTROY drops all pending
 * messages and callbacks, then unregisters itself. Each constructor stores the owner before
 * registering, and a null owner leaves a plain Handler with no automatic cleanup.
 */
package com.seltarel.light2345.baseservice.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleHandler extends Handler implements LifecycleObserver {
    private LifecycleOwner lifecycleOwner;

    public LifecycleHandler(LifecycleOwner lifecycleOwner) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        super();
        this.lifecycleOwner = lifecycleOwner;
        registerObserver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // A null token matches every queued message and runnable, so nothing posted earlier runs
        // after destroy.
        removeCallbacksAndMessages(null);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    private void registerObserver() {
        if (lifecycleOwner == null) {
            return;
        }
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public LifecycleHandler(Callback callback, LifecycleOwner lifecycleOwner) {
        super(callback);
        this.lifecycleOwner = lifecycleOwner;
        registerObserver();
    }

    public LifecycleHandler(Looper looper, LifecycleOwner lifecycleOwner) {
        super(looper);
        this.lifecycleOwner = lifecycleOwner;
        registerObserver();
    }

    public LifecycleHandler(Looper looper, Callback callback, LifecycleOwner lifecycleOwner) {
        super(looper, callback);
        this.lifecycleOwner = lifecycleOwner;
        registerObserver();
    }
}
