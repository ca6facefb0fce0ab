/*
 * A Runnable that launches the system install flow for a downloaded APK. It checks the file with
 * ActivityChecker.isApkValid, asks ActivityChecker for the install intent and starts that intent
 * with the stored context.
 */
package com.galdetix.gamezonesdk.util;

import android.content.Context;
import android.content.Intent;

import com.galdetix.gamezonesdk.ActivityChecker;

import java.io.File;

public final class InstallApkTask implements Runnable {

    public final Context context;

    public final File apkFile;

    public InstallApkTask(File apkFile, Context context) {
        this.apkFile = apkFile;
        this.context = context;
    }

    @Override
    public void run() {
        if (ActivityChecker.isApkValid(apkFile)) {
            try {
                Intent intent = ActivityChecker.getInstallIntent(context, apkFile);
                // No intent means nothing to launch, so the task ends quietly.
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            } catch (Throwable e) {
                // Any failure, including one from startActivity, is logged and not rethrown, so
                // the thread running the task carries on.
                ActivityChecker.log("GameZone.GAME", new String[]{"install package error"});
            }
        }
    }
}
