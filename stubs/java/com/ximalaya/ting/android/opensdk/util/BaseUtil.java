// Stand-in for the Ximalaya OpenSDK's BaseUtil (not served): tells the app's main process from the SDK's ":player" process.
package com.ximalaya.ting.android.opensdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class BaseUtil {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(processName(context));
    }

    public static boolean isPlayerProcess(Context context) {
        return (context.getPackageName() + ":player").equals(processName(context));
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
