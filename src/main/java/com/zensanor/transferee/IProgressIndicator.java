package com.zensanor.transferee;

import android.widget.FrameLayout;

/**
 * Shows the loading progress of the image on one page.
 */
public interface IProgressIndicator {

    void attach(int position, FrameLayout parent);

    void onStart(int position);

    void onProgress(int position, int progress);

    void onFinish(int position);
}
