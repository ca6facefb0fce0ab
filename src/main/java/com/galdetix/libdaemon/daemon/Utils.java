package com.galdetix.libdaemon.daemon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class Utils {

    /**
     * 获取进程描述,通过读取/proc/pid/cmdline
     */
    public static String getProcessName(Context context) {
        String processName = "";
        BufferedReader bufferedReader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            bufferedReader = new BufferedReader(new FileReader(file));
            processName = bufferedReader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
            processName = getProcessNameByPID(context, android.os.Process.myPid());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    private static String getProcessNameByPID(Context context, int pid) {
        if (context == null) {
            return "";
        }

        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 简单的日志打印
     */
    public static void logger(String key, String msg2) {
        Log.d("KeepAlive", msg2);
    }

    /**
     * 启动服务，失败时改为绑定服务
     */
    public static void startServices(Context context, Class cls) {
        Intent assistService1 = new Intent(context, cls);
        try {
            context.startService(assistService1);
        } catch (Exception e) {
            e.printStackTrace();
            context.bindService(assistService1, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        }
    }
}
