package com.seltarel.light2345.qrcode.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan page after five minutes without a decoded code; paused while the page is hidden.
 */
public class CaptureHelper {
    private static final long INACTIVITY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public CaptureHelper(final Activity activity) {
        this.finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void onDecodeHandled() {
        resume();
    }

    public void resume() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_MS);
    }

    public void pause() {
        handler.removeCallbacks(finisher);
    }

    public void release() {
        handler.removeCallbacks(finisher);
    }
}
