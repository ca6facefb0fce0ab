/*
 * Told whether a Lottie animation was set and started on a view.
 */
package com.seltarel.light2345.lottie;

public interface LottieImageShowCallback {
    void onImageShowSuccess();
    void onImageShowFailed();
}
