/*
 * Keeps one process-wide map from string tags to RxJava Disposables, so a subscription can be
 * cancelled by its tag from anywhere. Adding under a tag that is already present disposes the
 * earlier Disposable, so each tag holds at most one entry. remove and disposeAll dispose whatever
 * they take out of the map.
 */
package com.seltarel.light2345.baseservice.rx;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class DisposableManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static DisposableManager instance;

    private ConcurrentHashMap<String, Disposable> disposables;

    private DisposableManager() {
        disposables = new ConcurrentHashMap<>();
    }

    public static DisposableManager getInstance() {
        if (null == instance) {
            synchronized (DisposableManager.class) {
                if (null == instance) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty tags are ignored, and the given Disposable is then neither stored nor
     * disposed.
     */
    public void add(String tag, @NonNull Disposable disposable) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Disposable olddisposable = disposables.put(tag, disposable);
        if (olddisposable != null) {
            olddisposable.dispose();
        }
    }

    public void remove(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Disposable disposable = disposables.remove(tag);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void disposeAll() {
        // The cast to AbstractMap binds the call to keySet() returning a plain Set. The map's
        // weakly consistent iteration lets entries be removed inside the loop without error.
        for (String tag : ((AbstractMap<String, Disposable>) disposables).keySet()) {
            Disposable disposable = disposables.remove(tag);
            if (disposable != null) {
                disposable.dispose();
            }
            disposables.remove(tag);
        }
    }

}
