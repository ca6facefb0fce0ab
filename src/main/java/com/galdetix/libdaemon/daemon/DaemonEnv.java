package com.galdetix.libdaemon.daemon;

import android.content.Intent;

/**
 * 守护进程的配置
 */
public class DaemonEnv {
    public String mSourceDir;
    public String mLibraryDir;
    public Intent mServiceIntent;
    public Intent mReceiverIntent;
    public Intent mInstrumentationIntent;
    public String mProcessName;
    public String mHostServiceName;
    public String customReciveAction;
}
