/*
 * Triggers a PushStatisticReporter submission whenever a broadcast arrives while HttpManager
 * reports the network as available. The first broadcast this instance receives is ignored.
 */
package com.galdetix.pushlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.pushlibrary.config.PushStatisticReporter;
import com.galdetix.pushlibrary.http.HttpManager;
import com.galdetix.pushlibrary.util.PushLogger;

public class MNetChangeReceiver extends BroadcastReceiver {

    private boolean mIsInit = true;//是否上电或这主动第一次回调

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.logDebug("MNetChangeReceiver onReceive");
        // mIsInit belongs to this instance and starts true, so only this instance's first
        // broadcast is swallowed. Every later broadcast reaches the network check.
        if (mIsInit) {
            mIsInit = false;
            PushLogger.logDebug("MNetChangeReceiver onReceive mIsInit return");
            return;
        }
        if (HttpManager.isNetworkAvailable()) {
            PushLogger.logDebug("MNetChangeReceiver onReceive PushStatisticSubmit submit");
            PushStatisticReporter.newInstance().submit(false);
        }
    }

}
