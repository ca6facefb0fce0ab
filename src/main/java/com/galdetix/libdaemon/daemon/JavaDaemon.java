package com.galdetix.libdaemon.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galdetix.libdaemon.daemon.component.AssistService1;
import com.galdetix.libdaemon.daemon.component.AssistService2;
import com.galdetix.libdaemon.daemon.component.DaemonInstrumentation;
import com.galdetix.libdaemon.daemon.component.DaemonReceiver;
import com.galdetix.libdaemon.daemon.component.DaemonService;
import com.sogou.daemon.NativeKeepAlive;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护进程
 */
public class JavaDaemon {
    private DaemonEnv          mDaemonEnv;

    private static JavaDaemon sInstance = new JavaDaemon();

    public static JavaDaemon getInstance() {
        return sInstance;
    }

    private boolean switchDaemon = true;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler;
    private boolean hasLockFile = false;

    private void initDaemonConfig(Context context, Intent serviceIntent, Intent receiverIntent, Intent instrumentationIntent, String hostServiceName, String customReciveAction) {
        mDaemonEnv = new DaemonEnv();
        final ApplicationInfo appInfo = context.getApplicationInfo();
        mDaemonEnv.mSourceDir = appInfo.publicSourceDir;
        mDaemonEnv.mLibraryDir = appInfo.nativeLibraryDir;
        mDaemonEnv.mServiceIntent = serviceIntent;
        mDaemonEnv.mReceiverIntent = receiverIntent;
        mDaemonEnv.mInstrumentationIntent = instrumentationIntent;
        mDaemonEnv.mProcessName = Utils.getProcessName(context);
        mDaemonEnv.mHostServiceName = hostServiceName;
        mDaemonEnv.customReciveAction = customReciveAction;
    }

    public DaemonEnv getDaemonEnv() {
        return mDaemonEnv;
    }

    public long getLastDaemonTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences shareObj = context.getSharedPreferences("sp_daemon_config", Context.MODE_PRIVATE);
        if (shareObj != null) {
            return shareObj.getLong("key_last_launch_time", 0);
        }
        return 0;
    }


    /**
     * 初始化守护进程配置
     */
    public void initDaemon(final Context context, String hostServiceName) {
        initDaemon(context, hostServiceName, null);
    }

    /**
     * 判断原生的守护进程开关是否是开启的
     */
    public boolean isSwitchDaemon(Context context) {
        if (context == null) {
            return switchDaemon;
        }
        return !FileUtils.fileExist(context.getFilesDir().getAbsolutePath() + "/daemon/daemon_switch");
    }

    /**
     * 设置Java + Native 守护进程开关
     */
    public void setDaemonSwitch(Context context, boolean switchFlag) {
        if (context == null) {
            return;
        }
        String daemonSwitchPath = context.getFilesDir().getAbsolutePath() + "/daemon/daemon_switch";
        if (switchFlag) {
            FileUtils.deleteFile(daemonSwitchPath);
        } else {
            FileUtils.createFile(daemonSwitchPath);
        }
        switchDaemon = switchFlag;
    }

    
    /**
     * 启动服务1、服务2及守护服务
     */
    public void startDaemon(final Context context) {
        if (context == null) {
            return;
        }
        if (JavaDaemon.getInstance().isSwitchDaemon(context)) {
            Intent wakeUpIntent1 = new Intent();
            wakeUpIntent1.setClassName(context.getPackageName(), AssistService1.class.getName());
            Intent wakeUpIntent2 = new Intent();
            wakeUpIntent2.setClassName(context.getPackageName(), AssistService2.class.getName());

            Intent wakeUpIntent3 = new Intent();
            wakeUpIntent3.setClassName(context.getPackageName(), DaemonService.class.getName());
            try {
                context.startService(wakeUpIntent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                context.startService(wakeUpIntent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                context.startService(wakeUpIntent3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startProcessLockFile(Context context, String[] appProcessName) {
        if (context == null) {
            return;
        }
        String processName = Utils.getProcessName(context);
        Utils.logger("JavaDaemon", "进程启动：" + processName + "  " + android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName()) && processName.contains(":")) {
            String currentProcessName = processName.substring(processName.lastIndexOf(":") + 1);
            boolean flag = false;
            List<String> otherProcessNames = new ArrayList<>();
            if (appProcessName != null) {
                for (String name : appProcessName) {
                    if (name.equals(currentProcessName)) {
                        flag = true;
                    } else {
                        otherProcessNames.add(name);
                    }
                }
            }
            if (flag) {
                String filePath = context.getFilesDir() + "/" + currentProcessName + "_daemon";
                Utils.logger("JavaDaemon", "app lock file start： " + filePath);
                NativeKeepAlive.lockFile(filePath);
                hasLockFile = true;
                Utils.logger("JavaDaemon", "app lock file finish");
                String[] filesPaths = new String[otherProcessNames.size()];
                for (int i = 0; i < filesPaths.length; i++) {
                    filesPaths[i] = context.getFilesDir() + "/" + otherProcessNames.get(i) + "_daemon";
                }
                AppProcessThread threadKill = new AppProcessThread(context, filesPaths, "daemon");
                threadKill.start();
            }
        }
    }

    /**
     * 初始化守护进程配置
     */
    public void initDaemon(final Context context, String hostServiceName, String customReciveAction) {
        if (context == null) {
            return;
        }
        //守护进程的初始化，主要是要告诉原生，那些进程需要维持lock file
        initDaemonConfig(context, new Intent(context, DaemonService.class),new Intent(context, DaemonReceiver.class),
                new Intent(context, DaemonInstrumentation.class), hostServiceName, customReciveAction);
        String[] appProcessNames = {"daemon", "assist1", "assist2"};
        startProcessLockFile(context, appProcessNames);
    }

    /**
     *
     * @param daemonSwitchPath daemon_switch的路径
     */
    public boolean isSwitchDaemon(String daemonSwitchPath) {
        return !FileUtils.fileExist(daemonSwitchPath);
    }
}
