// Stand-in for the maker's keep-alive SDK service base (com.galdetix.alive.base.BaseAliveService): a sticky service the system restarts.
package com.galdetix.alive.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
