package com.galdetix.libdaemon.daemon.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.libdaemon.daemon.JavaDaemon;

/**
 * 收到广播时拉起守护服务
 */
public class DaemonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JavaDaemon.getInstance().startDaemon(context);
    }
}
