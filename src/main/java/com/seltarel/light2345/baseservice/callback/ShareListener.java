/*
 * Reports the start, result, error or cancellation of a share attempt, each tagged with the share
 * media code.
 */
package com.seltarel.light2345.baseservice.callback;

public interface ShareListener {
    void onStart(int shareMedia);

    void onResult(int shareMedia);

    void onError(int shareMedia, int action, Throwable throwable);

    void onCancel(int shareMedia);
}
