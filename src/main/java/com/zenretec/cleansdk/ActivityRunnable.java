/*
 * Runnable that asks the shared SpeedManager instance to schedule a clean each time it runs, on
 * whichever thread executes it.
 */
package com.zenretec.cleansdk;

import com.melrevik.libclean.speed.SpeedManager;

class ActivityRunnable implements Runnable {
    final CleanWebViewActivity activity;

    ActivityRunnable(CleanWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeedManager.getInstance().scheduleClean();
    }
}
