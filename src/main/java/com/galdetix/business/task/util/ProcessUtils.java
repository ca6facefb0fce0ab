package com.galdetix.business.task.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * <pre>
 *     desc : 进程信息相关
 * </pre>
 */
public class ProcessUtils {

    /**
     * Compares the package name with the name of the running process whose pid is this process's
     * pid.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;

        try {
            // An empty name from a failed lookup never equals a non-empty package name, so
            // failures answer false.
            return TextUtils.equals(context.getPackageName(), getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks up the name for this process's own pid; any exception on the way yields an empty
     * string.
     */
    private static String getCurrentProcessName(Context context) {
        if (context == null) return "";

        try {
            return getProcessNameByPid(context, android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Scans ActivityManager's running app processes for the given pid. Any exception, including a
     * null service, is printed and yields an empty string.
     */
    private static String getProcessNameByPid(Context context, int pid) {
        if (context == null) return "";

        try {
            final ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    activityManager.getRunningAppProcesses();

            // With a null or empty list there is no name to match, so the method returns an empty
            // string.
            if (processes == null || processes.size() == 0) {
                return "";
            }

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process != null && process.pid == pid) {
                    // Returns the first entry whose pid matches; null entries are skipped, and no
                    // match falls through to an empty string.
                    return process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
