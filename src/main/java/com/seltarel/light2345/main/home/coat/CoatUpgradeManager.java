/*
 * Static helpers for the upgrade flow. show builds the dialog, sets its state from whether the
 * package is installed, wires an UpgradeClickHandler for clicks and sends an exposure event.
 * installUpgrade reuses a downloaded package only when its MD5 matches the expected one; otherwise
 * it deletes the file and starts a fresh download, and that download's listener finishes the
 * install. The package name of the last install attempt is kept in a static field.
 */
package com.seltarel.light2345.main.home.coat;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.cloud.bean.CoatPackageUpgradeInfo;
import com.seltarel.light2345.download.DownloadListener2;
import com.seltarel.light2345.download.DownloadUnifyManager;
import com.seltarel.light2345.main.home.windowqueue.WindowQueue;
import com.seltarel.light2345.utils.ApkInstaller;
import com.valnelix.downloads.DownloadManager;

import java.io.File;

public class CoatUpgradeManager {

    private static final int MAX_PROGRESS = 100;

    /**
     * Written just before the installer is launched, both here and in UpgradeDownloadListener.
     */
    private static String lastPackageName; // last download package name

    public static void setLastPackageName(String lastPackageName) {
        CoatUpgradeManager.lastPackageName = lastPackageName;
    }

    public static boolean isUpgradeEnabled(final CoatPackageUpgradeInfo upgradeInfo) {
        // Enabled only when info exists, the switch is on and a package name is given.
        return upgradeInfo != null && upgradeInfo.isCoatUpgradeSwitchOn() && !TextUtils.isEmpty(upgradeInfo.getPackageName());
    }

    public static void show(Context context, final CoatPackageUpgradeInfo upgradeInfo, DialogInterface.OnDismissListener dismissListener) {
        // An unusable context, missing info or empty package name shows nothing.
        if (!AppContextHolder.isContextSafe(context) || upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.getPackageName())) {
            return;
        }
        CoatUpgradeDialog dialog = new CoatUpgradeDialog(context);
        // The finished flag is whether the package is already installed, which puts the dialog in
        // its launch-now state.
        dialog.setUpgradeInfo(upgradeInfo, isInstalled(upgradeInfo.getPackageName()));
        dialog.setClickListener(new UpgradeClickHandler(upgradeInfo, dialog, context));
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        // Registers the shown dialog with the context's window queue when there is one.
        WindowQueue queue = WindowQueue.from(context);
        if (queue != null) {
            queue.tryAcquire(11);
        }
        StatisticsBuilderImpl.create().
                module("sj").
                        page("mjb").
                        location("tc").
                        event("bg").
                        send();
    }

    static boolean installUpgrade(Context context, CoatPackageUpgradeInfo upgradeInfo, DownloadListener2 m_downListener) {
        if (upgradeInfo == null) {
            return false;
        }
        File file = getDownloadedFile(context, upgradeInfo.getDownloadUrl());
        // A missing file starts a download and returns false, so the caller keeps the dialog open
        // for progress; with an empty URL no download is started.
        if (file == null || !file.exists()) {
            downloadUpgrade(upgradeInfo.getDownloadUrl(), m_downListener);
            return false;
        } else {
            // A file whose hash doesn't match is deleted before downloading again, so the next
            // check won't find it.
            if (!isFileMd5Match(file, upgradeInfo.getPackageMd5())) {
                file.delete();
                downloadUpgrade(upgradeInfo.getDownloadUrl(), m_downListener);
                return false;
            } else {
                StatisticsBuilderImpl.create().
                        module("sj").
                                page("mjb").
                                location("ksaz").
                                event("cs").
                                send();
                CoatUpgradeManager.setLastPackageName(upgradeInfo.getPackageName());
                ApkInstaller.installDownloadedApk(2, context, file);
                // True tells the caller the installer was launched and the dialog can close.
                return true;
            }
        }
    }

    public static boolean isInstalled(String oldPackageName) {
        // An empty name counts as not installed without asking the package manager.
        return !TextUtils.isEmpty(oldPackageName) && PackageUtils.isPackageInstalled(AppContextHolder.getApplication2(), oldPackageName);
    }

    public static String getLastPackageName() {
        return lastPackageName;
    }

    private static void downloadUpgrade(String upgradePackageUrl, DownloadListener2 m_downListener) {
        if (TextUtils.isEmpty(upgradePackageUrl)) {
            return;
        }
        DownloadUnifyManager.getInstance().startDownload(2,
                upgradePackageUrl, m_downListener, null);
    }

    private static String getFileMd5(File file) {
        return Md5Utils.fileMd5(file);
    }

    private static File getDownloadedFile(Context context, String upgradePackageUrl) {
        File targetFile = null;
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(upgradePackageUrl)) {
            Uri targetUri = DownloadManager.getInstance(context).getUriForDownloadedFile(upgradePackageUrl);
            if (targetUri != null) {
                // The file path is the URI's string form.
                targetFile = new File(targetUri.toString());
            }
        }
        return targetFile;
    }

    public static boolean isFileMd5Match(File file, String md5) {
        String fileMd5 = getFileMd5(file);
        // Matches only when a hash was computed and equals the expected one ignoring case, so
        // "AB12" matches "ab12"; a null expected hash never matches.
        return !(fileMd5 == null || !fileMd5.equalsIgnoreCase(md5));
    }
}
