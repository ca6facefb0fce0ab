/*
 * Looks up a process name by pid among the running app processes reported by ActivityManager, and
 * applies that to the current pid to tell whether this is the main process, the one whose name
 * equals the package name. isMainProcess relies on getCurrentProcessName, which relies on
 * getProcessNameByPid. Every method returns an empty string or false for a null context, missing
 * data or any exception.
 */
package com.zalbevan.os.shell.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程管理
 */
public class ProcessUtils {


    /**
     * 获取当前进程名字
     *
     * @param context 上下文
     * @return 当前进程名，获取失败时为空字符串
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            int pid = Process.myPid();
            return getProcessNameByPid(context, pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据pid获取进程名
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 进程名，未找到时为空字符串
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // A null or empty list means the pid cannot be matched, so an empty name is returned.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
                return "";
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo == null) {
                    continue;
                }
                if (runningAppProcessInfo.pid == pid) {
                    // The first entry with a matching pid wins; if none matches, the loop ends and
                    // an empty string is returned.
                    return runningAppProcessInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否是主进程
     *
     * @param context 上下文
     * @return 当前进程名与包名相同时为true
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        try {
            String packageName = context.getPackageName();
            String currentProcessName = getCurrentProcessName(context);
            // A failed lookup gives an empty name, which never equals a non-empty package name, so
            // failure yields false; a secondary process named like package:remote also yields
            // false.
            return TextUtils.equals(packageName, currentProcessName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
