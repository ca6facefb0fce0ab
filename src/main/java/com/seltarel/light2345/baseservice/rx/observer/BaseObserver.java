/*
 * Disposable RxJava observer that can bind itself to an androidx Lifecycle: error, completion and
 * the ON_DESTROY event all run release, which disposes it and, when a lifecycle was given,
 * unregisters it.
 */
package com.seltarel.light2345.baseservice.rx.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.observers.DisposableObserver;

/**
 * rxjava
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> implements LifecycleObserver {

    protected BaseObserver() {
    }

    /**
     * A null lifecycle is allowed and leaves the field null, so release then only disposes.
     */
    public BaseObserver(Lifecycle lifecycle) {
        if (lifecycle != null) {
            this.lifecycle = lifecycle;
            lifecycle.addObserver(this);
        }
    }

    private Lifecycle lifecycle;

    @Override public void onNext(T t) {

    }

    @Override public void onError(Throwable e) {
        release();
    }

    @Override public void onComplete() {
        release();
    }

    public void release() {
        // release may run twice, for example after onError and again on ON_DESTROY; this check
        // skips a second dispose.
        if (!isDisposed()) {
            dispose();
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) public void onDestroy() {
        release();
    }
}
