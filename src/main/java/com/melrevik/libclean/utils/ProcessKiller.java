/*
 * Passes package names one by one to buildForceStopCommand, which forms an am force-stop line in a
 * local string and returns nothing.
 */
package com.melrevik.libclean.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 进程结束器.
 */
public class ProcessKiller {

    /**
     * 强制结束列表中的所有进程.
     *
     * @param pkgNames 包名.
     */
    public static void forceStopAll(List<String> pkgNames) {
        // A null or empty list returns at once.
        if (pkgNames == null || pkgNames.size() == 0) {
            return;
        }

        forceStopEach(pkgNames);
    }

    // 只拼接命令，并不执行
    private static void buildForceStopCommand(String pkgName) {
        String cmd = "am force-stop " + pkgName + " \n";
    }

    private static void forceStopEach(List<String> pkgNames) {
        for (String pkgName : pkgNames) {
            forceStop(pkgName);
        }
    }

    /**
     * 强制结束单个进程.
     *
     * @param pkgName 包名.
     */
    public static void forceStop(String pkgName) {
        // Null or empty names are skipped without building a command.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        buildForceStopCommand(pkgName);
    }






}
