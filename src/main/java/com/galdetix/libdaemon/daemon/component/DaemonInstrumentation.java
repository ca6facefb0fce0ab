package com.galdetix.libdaemon.daemon.component;

import android.app.Instrumentation;
import android.os.Bundle;

import com.galdetix.libdaemon.daemon.JavaDaemon;

/**
 * 以instrumentation方式拉起应用进程时启动守护服务
 */
public class DaemonInstrumentation extends Instrumentation {
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        JavaDaemon.getInstance().startDaemon(getTargetContext());
    }
}
