package com.galdetix.libdaemon.daemon;

import android.content.Context;

import com.galdetix.libdaemon.daemon.component.AssistService1;
import com.galdetix.libdaemon.daemon.component.AssistService2;
import com.galdetix.libdaemon.daemon.component.DaemonService;
import com.sogou.daemon.NativeKeepAlive;

/**
 * 等待其它守护进程的锁文件被释放(进程死亡), 然后重新拉起它们
 */
class AppProcessThread extends Thread {
    private final Context context;
    private final String[] lockFiles;

    AppProcessThread(Context context, String[] lockFiles, String name) {
        super("daemon-watch-" + name);
        this.context = context.getApplicationContext();
        this.lockFiles = lockFiles;
        setDaemon(true);
    }

    @Override
    public void run() {
        if (lockFiles == null || lockFiles.length == 0) {
            return;
        }
        // Blocks until one of the watched processes releases its lock, i.e. has died.
        NativeKeepAlive.waitFileLock(lockFiles);
        Utils.logger("JavaDaemon", "watched process died, restarting services");
        if (JavaDaemon.getInstance().isSwitchDaemon(context)) {
            Utils.startServices(context, DaemonService.class);
            Utils.startServices(context, AssistService1.class);
            Utils.startServices(context, AssistService2.class);
        }
    }
}
