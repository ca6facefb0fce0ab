package com.galdetix.magician.loader.shareutil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import java.util.List;

/**
 * Process and switch helpers shared by the loader and the patch process.
 */
public class ShareTinkerInternals {
    private static final String PATCH_PROCESS_SUFFIX = ":patch";
    private static final String SP_NAME = "magician_share_config";
    private static final String SP_ENABLE_KEY = "magician_enable";
    private static String processName;

    public static boolean isNullOrNil(String s) {
        return s == null || s.length() <= 0;
    }

    /**
     * The running process's name, from the activity manager or, failing that, the application.
     */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        if (context == null) {
            return null;
        }
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid && !isNullOrNil(info.processName)) {
                        processName = info.processName;
                        return processName;
                    }
                }
            }
        } catch (Throwable e) {
            // fall through
        }
        try {
            processName = Application.getProcessName();
        } catch (Throwable e) {
            processName = context.getApplicationInfo().processName;
        }
        if (isNullOrNil(processName)) {
            processName = context.getPackageName();
        }
        return processName;
    }

    public static boolean isInMainProcess(Context context) {
        String name = getProcessName(context);
        String main = context.getApplicationInfo().processName;
        if (isNullOrNil(main)) {
            main = context.getPackageName();
        }
        return isNullOrNil(name) || main.equals(name);
    }

    public static boolean isInPatchProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(PATCH_PROCESS_SUFFIX);
    }

    /**
     * Patching can be switched off for the app in its shared preferences; it is on by default.
     */
    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS).getBoolean(SP_ENABLE_KEY, true);
    }

    /**
     * The id the patch's resources give to the resource that the host knows by id; the same id
     * when the resource has no name or no patched counterpart.
     */
    public static int getPatchIdentifier(Context context, int id) {
        if (id == 0 || context == null) {
            return id;
        }
        try {
            Resources res = context.getResources();
            int patched = res.getIdentifier(res.getResourceName(id), null, null);
            return patched == 0 ? id : patched;
        } catch (Throwable e) {
            return id;
        }
    }
}
