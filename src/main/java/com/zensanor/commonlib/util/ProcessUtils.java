package com.zensanor.commonlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    /**
     * 获取当前进程名【类似 com.zensanor.commonlibrary】
     *
     * @Return 返回当前进程名
     */
    public static String getProcessName(Context context) {
        if (context == null) return "";
        try {
            int pid = android.os.Process.myPid();
            return getProcessNameByPid(context, pid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Calling Process is MainProcess(Application context or not)
     * @param context Hope application context since the API COULD BE called in Service or Receiver
     * @return return true if current process is Application process
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;
        try {
            return (TextUtils.equals(context.getPackageName(), getProcessName(context)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 通过进程PID获取进程名字
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) return "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos == null || processInfos.size() == 0) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
