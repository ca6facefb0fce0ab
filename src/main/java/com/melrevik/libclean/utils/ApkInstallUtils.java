/*
 * Starts the system package installer for an APK on disk. installApkByPath sends an ACTION_VIEW
 * intent whose data URI comes from getApkUriForPath and getApkUri: a FileProvider content URI on
 * API 24 and up, a plain file URI below. makeExecutableAndInstall first checks the file, loosens
 * its own and its folder's permissions with chmod, then calls installApkByPath. Failures are
 * printed and swallowed rather than thrown.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * tips:targetSdkVersion 变为 24 后，安装应用需要使用FileProvider
 */

public class ApkInstallUtils {
    private static final String shareFileSuffix = ".share_file";

    public static void installApkByPath(Context context, String apkPath) {
        if (null == context || null == apkPath) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(getApkUriForPath(context, apkPath), "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Uri getApkUri(Context context, File file) {
        if (null == context || null == file) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a declared FileProvider. A file outside its configured
            // paths makes this throw; getApkUriForPath catches that, and the intent then carries a
            // null URI.
            uri = FileProvider.getUriForFile(context,
                    getFileProviderAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean makeExecutableAndInstall(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        if (file.length() <= 0) {
            return false;
        }
        try {
            // For "/sdcard/dl/a.apk" this sets "/sdcard/dl" to 771 and the file to 644. A path
            // with no slash throws here, so both chmods are skipped.
            String[] commandDir = {"chmod", "771",
                    file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
            Process procDir = Runtime.getRuntime().exec(commandDir);
            procDir.waitFor();
            procDir.destroy();
            String[] commandFile = {"chmod", "644", file.getPath()};
            Process proc = Runtime.getRuntime().exec(commandFile);
            proc.waitFor();
            proc.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if chmod failed. True only means the file passed the existence and size
        // checks.
        installApkByPath(context, apkPath);
        return true;
    }

    private static Uri getApkUriForPath(Context context, String apkPath) {
        Uri apkUri = null;
        try {
            File file = new File(apkPath);
            apkUri = getApkUri(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkUri;
    }

    private static String getFileProviderAuthority(Context context) {
        return null != context ? context.getPackageName() + shareFileSuffix : "";
    }
}
