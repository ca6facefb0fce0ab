/*
 * Receives the local Lottie file once it sits at its cache path.
 */
package com.seltarel.light2345.lottie;

import java.io.File;

public interface LottieImageCallback {
      void onImageReady(File file);
}
