package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.download.ApkInstaller;
import com.jaltetor.upgradecore.download.DownloadEngine;
import com.jaltetor.upgradecore.download.UpdateResultReporter;
import com.jaltetor.upgradecore.version.UpdateApkChecker;

import java.io.File;

/**
 * The upgrade dialogs: offer a new version, or install one already downloaded (type 1).
 */
public class UpdateDialogUtil {

    /**
     * Offers the new version; accepting downloads it (from 1), "skip" downloads it once in the
     * background and remembers the version as skipped (from 2).
     */
    public static void showUpdateDialog(final Context context, final UnityUpdateResponse response) {
        if (!(context instanceof Activity)) {
            LogUtils.d("UpdateDialogUtil", "no activity to show the update dialog");
            UpdateResultReporter.reportDone();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.update2345_new_version)
                .setPositiveButton(R.string.update2345_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadEngine().processDownload(context, response, 1);
                    }
                })
                .setNegativeButton(R.string.update2345_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadEngine().processDownload(context, response, 2);
                    }
                })
                .show();
    }

    public static void showDialog(final Context context, final UnityUpdateResponse response, int type) {
        final File apk = UpdateApkChecker.getReadyApk(response);
        if (!(context instanceof Activity) || apk == null) {
            UpdateResultReporter.reportDone();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.update2345_install_ready)
                .setPositiveButton(R.string.update2345_install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkInstaller.install(context, apk, response);
                        UpdateResultReporter.reportDone();
                    }
                })
                .setNegativeButton(R.string.update2345_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateResultReporter.reportDone();
                    }
                })
                .show();
    }
}
