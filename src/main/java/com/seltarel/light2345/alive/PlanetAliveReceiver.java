package com.seltarel.light2345.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.statistics.EventTracker;

/**
 * Woken by the keep-alive SDK through the alive action; records that the process was kept alive.
 */
public class PlanetAliveReceiver extends BroadcastReceiver {
    private static final String TAG = "PlanetAliveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.t(TAG).i("onReceive: " + intent.getAction());
        EventTracker.track("alive", "receiver", intent.getAction(), null, "cs", null);
    }
}
