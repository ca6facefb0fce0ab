package com.galdetix.libdaemon.daemon.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdetix.libdaemon.daemon.JavaDaemon;

/**
 * 守护服务, 运行在自己的进程里; 启动时持有本进程的锁文件并互相拉起
 */
public class AssistService2 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        JavaDaemon.getInstance().initDaemon(this, AssistService2.class.getName());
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
