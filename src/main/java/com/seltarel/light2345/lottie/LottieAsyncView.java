/*
 * Loads a Lottie animation from a local .zip or .json file on an RxJava io thread, then sets and
 * plays it on the main thread and reports the outcome through LottieImageShowCallback. The
 * detached flag is toggled by the window attach and detach hooks. It is read before a load starts
 * and again when the result arrives, so a view that has left the window neither starts a load nor
 * shows a late result. loadAnimation only filters out a null or missing file before handing over
 * to loadAnimationAsync, which does the parsing and callback work.
 */
package com.seltarel.light2345.lottie;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

public class LottieAsyncView extends LottieAnimationView {
    private static final String TAG = "LottieAsyncView";

    // Set while the view is off the window; loads are then skipped and results are not shown.
    private boolean detached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on reattach so a view that comes back to the window can load again.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Returns silently for a null or missing file, so the callback is not called in that case.
     */
    public void loadAnimation(File lottieFile, LottieImageShowCallback callback) {
        if (lottieFile == null || !lottieFile.exists()) {
            return;
        }
        loadAnimationAsync(lottieFile, callback);
    }

    public LottieAsyncView(Context context) {
        this(context, null);
    }

    public LottieAsyncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAsyncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A detached view returns at once and a missing file only logs, and neither path calls
     * showCallback; other calls report through showCallback if one is given.
     */
    public void loadAnimationAsync(File targetFile, final LottieImageShowCallback showCallback) {
        if (detached) {
            return;
        }
        if (targetFile != null && targetFile.exists()) {
            // Parsing runs on Schedulers.io(), and observeOn moves the result to the main thread,
            // where setComposition and playAnimation touch the view.
            Observable.create((ObservableOnSubscribe<LottieComposition>) emitter -> {
                try {
                    // Stays null for a name with neither suffix or for a result with no value.
                    LottieComposition composition = null;
                    FileInputStream inputStream = new FileInputStream(targetFile);
                    if (!TextUtils.isEmpty(targetFile.getName())) {
                        // The suffix check is case-sensitive: for example "anim.ZIP" matches
                        // neither branch and leaves composition null.
                        if (targetFile.getName().endsWith(".zip")) {
                            // The file name is passed as the cache key for the parsed composition.
                            LottieResult<LottieComposition> result =
                                    LottieCompositionFactory
                                            .fromZipStreamSync(new ZipInputStream(inputStream),
                                                    targetFile.getName());
                            if (result != null && result.getValue() != null) {
                                composition = result.getValue();
                            }
                        } else if (targetFile.getName().endsWith(".json")) {
                            LottieResult<LottieComposition> result =
                                    LottieCompositionFactory.fromJsonInputStreamSync(inputStream,
                                            targetFile.getName());
                            if (result != null && result.getValue() != null) {
                                composition = result.getValue();
                            }
                        }
                    }
                    // In RxJava 2 a null given to onNext is turned into a NullPointerException
                    // sent to onError, so a failed parse reaches the observer's onError and the
                    // later onComplete is dropped.
                    emitter.onNext(composition);
                } catch (Exception e) {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LottieComposition>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LottieComposition composition) {
                            try {
                                // detached is read again because the view may have left the window
                                // while the file was being parsed.
                                if (composition == null || detached) {
                                    if (showCallback != null) {
                                        showCallback.onImageShowFailed();
                                    }
                                    return;
                                }
                                // Success is reported only after both setComposition and
                                // playAnimation return; an exception from either goes to the catch
                                // below and is reported as a failure.
                                setComposition(composition);
                                playAnimation();
                                if (showCallback != null) {
                                    showCallback.onImageShowSuccess();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (showCallback != null) {
                                    showCallback.onImageShowFailed();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Receives failures raised by the emitting block, including the null
                            // composition case.
                            if (showCallback != null) {
                                showCallback.onImageShowFailed();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Reached only after a normal completion, not after onError.
                            Logger.t(TAG).d("onComplete");

                        }
                    });
        } else {
            Logger.t(TAG).d("lottie zip is not exists");
        }
    }
}
