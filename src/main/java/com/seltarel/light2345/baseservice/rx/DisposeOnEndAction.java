/*
 * Disposes a held Disposable when a stream ends. run serves as the completion Action and accept as
 * the error Consumer; both call the attach hook first and then dispose unless the Disposable is
 * already disposed. setDisposable must be called before either callback fires, because a null
 * field makes both do nothing.
 */
package com.seltarel.light2345.baseservice.rx;

import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class DisposeOnEndAction<T extends Throwable> implements Consumer<T>, Action {
    private Disposable disposable;

    @Override
    public void run() throws Exception {
        attach(disposable);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void accept(T t) throws Exception {
        attach(disposable);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Empty hook, called with the held Disposable just before it is disposed.
     */
    public void attach(@Nullable Disposable d) {

    }
}
