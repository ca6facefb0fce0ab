/*
 * Inspects this app's processes through ActivityManager.getRunningAppProcesses. It looks up the
 * current process name by matching Process.myPid against the running list, decides whether the
 * current process is the main one by comparing that name with the package name, and checks
 * foreground importance. It also detects helper processes by matching keywords in process names.
 * Most methods return "" or false for a null context, an empty list or an exception, but
 * isAppInForeground has no such guards.
 */
package com.seltarel.light2345.baseservice.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The main process is named exactly after the package, so a process named like
            // "pkg:remote" gives false.
            return TextUtils.equals(context.getPackageName(), getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Exceptions inside the lookup are already caught there; this catch only covers
            // failures outside it.
            return getProcessNameByPid(context, Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        // Only the entry named exactly after the package decides the result; when none matches,
        // the loop ends and true is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * 通过进程 ID 获取进程名
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            // A null or empty list, or no entry with this pid, gives "".
            if (processes != null && processes.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process != null && process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keywords are matched as substrings of process names, so "x:daemon" matches and so does
     * "x:assist10", which contains "assist1".
     */
    private static final String[] PROCESS_KEYWORDS = {"daemon", "assist1", "assist2"};

    /**
     * 辅助进程是否正在执行
     */
    public static boolean isAuxiliaryProcessRunning() {
        Context appCxt = AppContextHolder.getApplication2();
        if (appCxt == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) appCxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            // An empty list is treated as no helper running.
            if (processes == null || processes.size() == 0) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process == null || TextUtils.isEmpty(process.processName)) {
                    continue;
                }
                for (String keyword : PROCESS_KEYWORDS) {
                    // The first process whose name contains any keyword ends the search with true.
                    if (process.processName.contains(keyword)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
