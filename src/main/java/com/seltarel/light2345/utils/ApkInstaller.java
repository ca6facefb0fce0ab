/*
 * Installs APK files by handing them to the system installer through an ACTION_VIEW intent. Both
 * install entry points first check that the archive parses with activities and signatures, and
 * delete it if not. Both then build the intent with a URI suited to the OS level: a FileProvider
 * content URI on Android 7.0 and later, otherwise a file URI, with extra permissions granted when
 * the file sits in app-private storage. installDownloadedApk also records the download source and
 * reports install statistics; installApk does neither.
 */
package com.seltarel.light2345.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.PackageAddedBroadcaster;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.download.DownloadSourceTracker;
import com.seltarel.light2345.download.DownloadStatistics;

import java.io.File;

public final class ApkInstaller {

    /**
     * Only static methods are used, so instances are never created.
     */
    private ApkInstaller() {
    }

    /**
     * 安装已下载的 APK
     *
     * @param sourceType 下载类型
     * @param context 上下文
     * @param apkFile 要安装的 APK 文件
     */
    public static void installDownloadedApk(int sourceType, Context context, File apkFile) {
        // 检查参数合法性
        if (context == null || apkFile == null || !apkFile.exists()) {
            // A missing or null file returns silently, with no toast.
            return;
        }

        // 检查是否是有效的 APK 文件
        if (!isValidApkFile(context, apkFile)) {
            ToastUtils.showLongToast(R.string.download_install_error);
            // Deleting a file that failed the check means a retry needs a fresh download.
            apkFile.delete();
            return;
        }

        // 获取包名
        String packageName = PackageUtils.getApkPackageName(context, apkFile.getPath());

        // 记录下载渠道
        DownloadSourceTracker.getInstance().putSourceType(sourceType, packageName);

        // 安装
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        // allowWrite is false, so on 7.0 and later only read access to the content URI is granted.
        setInstallIntent(context, installIntent, apkFile, false);
        try {
            // Starts from the application context, not the caller's, which is why setInstallIntent
            // adds FLAG_ACTIVITY_NEW_TASK.
            AppContextHolder.getApplication2().startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the statistics report and package recording, so only installs
            // whose screen actually launched are counted.
            return;
        }

        // 上报安装统计
        DownloadStatistics.reportInstall(packageName);

        // 记录已安装的包
        PackageAddedBroadcaster.addPackage(apkFile.getPath());
    }

    /**
     * 检查是否是有效的 APK 文件
     */
    private static boolean isValidApkFile(Context context, File file) {
        // 检查参数合法性
        if (context == null || file == null || !file.exists()) {
            return false;
        }

        // If the archive cannot be parsed and packageInfo is null, the field access throws, and
        // the catch below turns that into false.
        try {
            // 获取包信息
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(file.getPath(),
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES | PackageManager.GET_GIDS);
            // activities 用于检查该 APK 是否包含可用的组件
            // signatures 用于检查该 APK 是否是有效的 APK
            if (packageInfo.activities == null || packageInfo.signatures == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取相应的 Uri
     */
    public static Uri getApkUri(Context context, File file) {
        // 检查参数合法性
        if (context == null || file == null) {
            return null;
        }

        try {
            Uri uri;
            // On Android 7.0 and later, file URIs cannot be shared with another app, so a
            // FileProvider content URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上
                uri = getProviderUri(context, file);
            } else { // 6.0 及以下
                // Below 7.0 the installer reads the file path directly, so files under the app's
                // own data directory get permissions granted first.
                if (isInsideFilesDir(context, file)) {
                    FileUtils.grantPermissions(file.getPath());
                }
                uri = Uri.fromFile(file);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            // This also covers FileProvider.getUriForFile throwing when the file is outside the
            // provider's configured paths.
            return null;
        }
    }

    /**
     * 使用 ContentProvider 生成 Uri
     */
    private static Uri getProviderUri(Context context, File file) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        String authority = context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    private static boolean isInsideFilesDir(Context context, File file) {
        // 检查参数合法性
        if (file == null || !file.exists()) {
            return false;
        }

        try {
            // 核心目录路径
            String filesDir = context.getFilesDir().getAbsolutePath().replace("files", "");

            // 源文件 apk 路径
            String apkPath = file.getAbsolutePath();

            // 是否包含在核心目录里面
            return apkPath.contains(filesDir);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置安装 APK 的 Intent
     */
    private static boolean setInstallIntent(Context context, Intent intent, File file, boolean allowWrite) {
        // 检查参数合法性
        if (context == null || intent == null || file == null) {
            return false;
        }

        try {
            // May be null, either from the catch in getApkUri or from a failed provider lookup.
            Uri uri = getApkUri(context, file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上
                // Only the 7.0+ branch aborts on a null URI; the older branch sets the data even
                // when it is null.
                if (uri == null) {
                    return false;
                }

                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Lets the installer read the content URI, which it could not open without this
                // grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (allowWrite) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else { // 6.0 及以下
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            // Needed because the intent is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same checks and launch as installDownloadedApk, but with no source tracking and no install
     * statistics.
     */
    public static void installApk(Context context, File file) {
        // 检查参数合法性
        if (context == null || file == null || !file.exists()) {
            return;
        }

        // 检查是否是有效的 APK 文件
        if (!isValidApkFile(context, file)) {
            ToastUtils.showLongToast(R.string.download_install_error);
            file.delete();
            return;
        }

        // 安装
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        setInstallIntent(context, installIntent, file, false);
        try {
            AppContextHolder.getApplication2().startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 记录已安装的包
        PackageAddedBroadcaster.addPackage(file.getPath());
    }

    /**
     * Like getApkUri, but takes a path and does no null checks. A null path makes new File throw,
     * and the catch returns null.
     */
    public static Uri getUriForPath(Context context, String path) {
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上
                return getProviderUri(context, file);
            }

            if (isInsideFilesDir(context, file)) {
                FileUtils.grantPermissions(file.getPath());
            }
            return Uri.fromFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
