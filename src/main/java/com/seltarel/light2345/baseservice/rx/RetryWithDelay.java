/*
 * Retry policy for RxJava's retryWhen. Each upstream SocketTimeoutException that passes
 * shouldRetry becomes a timer emission that triggers a resubscription, and any other error ends
 * the stream. shouldRetry increments the shared retryCount before computeDelay reads it, so the
 * first retry sees 1. retryCount is never reset, so one instance counts attempts across every
 * subscription it is applied to.
 */
package com.seltarel.light2345.baseservice.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private static final int DEFAULT_RETRY_COUNT = 2;
    private static final int DEFAULT_DELAY_MS = 500;

    /**
     * Retry at most twice, with growing delays
     */
    public static final int RETRY_UNLIMITED = -1;
    /**
     * Indicates to not retry at all - try only once
     */
    public static final int RETRY_NONE = 0;
    /**
     * Retry without limit, with growing delays
     */
    public static final int RETRY_SPECIAL = -2;

    /**
     * Maximum number of retries, or one of the special values above
     */
    private int maxRetries = DEFAULT_RETRY_COUNT;
    /**
     * Fixed delay for ordinary limits. In the -1 and -2 modes computeDelay overwrites it, so the
     * constructor value is ignored there.
     */
    private int delayMillis = DEFAULT_DELAY_MS;
    private int retryCount = 0;
    private Consumer<Long> retryListener;

    private static final int DEFAULT_RETRY_LEVEL = 3;

    /**
     * Default: up to two timeout retries, each after 500 ms.
     */
    public RetryWithDelay() {
        this(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_MS, null);
    }

    /**
     * For -2 the delays run 0, 1000, 4000 and 10000 ms for retries one to four, then 30000 ms for
     * each later retry. -1 only ever reaches the first two.
     */
    private int computeDelay() {
        if (maxRetries == -1 || maxRetries == -2) {
            if (retryCount != 1) {
                switch (retryCount) {
                    case 2:
                        delayMillis = DEFAULT_DELAY_MS * 2;
                        break;
                    case 3:
                        delayMillis = DEFAULT_DELAY_MS * 8;
                        break;
                    case 4:
                        delayMillis = DEFAULT_DELAY_MS * 20;
                        break;
                    default:
                        delayMillis = DEFAULT_DELAY_MS * 60;
                        break;
                }
            } else {
                delayMillis = 0;
            }

        }
        return delayMillis;
    }

    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this(maxRetries, delayMillis, null);
    }

    public RetryWithDelay(final int maxRetries, final int delayMillis, final Consumer<Long> retryListener) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryListener = retryListener;
    }


    @Override
    public Observable<Long> apply(Observable<? extends Throwable> throwableFlowable) throws Exception {
        Observable retryObservable = throwableFlowable
                .flatMap(throwable -> {
                    if (throwable instanceof SocketTimeoutException) {
                        if (shouldRetry()) {
                            return Observable.timer(computeDelay(), TimeUnit.MILLISECONDS)
                                    .map(aLong -> (long) retryCount);
                        }
                    }
                    return Observable.error(throwable);
                })
                .onErrorResumeNext((Function) (Function<Throwable, Observable>) Observable::error);
        if (retryListener == null) {
            return retryObservable;
        }
        return retryObservable.doOnNext(retryListener);
    }

    /**
     * Examples: maxRetries 2 retries while the count is 1 or 2. 0, and any negative value other
     * than -1 and -2, never retries. -2 always retries.
     */
    private boolean shouldRetry() {
        retryCount = retryCount + 1;
        if (maxRetries == RETRY_UNLIMITED && retryCount <= DEFAULT_RETRY_COUNT) {
            return true;
        }
        return maxRetries == RETRY_SPECIAL || retryCount <= maxRetries;
    }
}
