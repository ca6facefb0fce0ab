package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内安装广播: 记录交给系统安装器的apk, 回到前台时, 已装上的包以本地
 * ACTION_PACKAGE_ADDED 广播发出（Android 8起清单里的安装广播收不到）
 */
public class PackageAddedBroadcaster {

    private static final List<String> pendingApks = new ArrayList<>();

    public static synchronized void addPackage(String apkPath) {
        if (apkPath != null && !pendingApks.contains(apkPath)) {
            pendingApks.add(apkPath);
        }
    }

    /**
     * 读不出包信息的apk不再等待; 尚未装上（或装的版本更旧）的继续等待
     */
    public static synchronized void broadcastRecentPackages() {
        Context context = AppContextHolder.getApplication2();
        if (context == null || pendingApks.isEmpty()) {
            return;
        }
        for (String apkPath : new ArrayList<>(pendingApks)) {
            PackageInfo apk = PackageUtils.getApkPackageInfo(context, apkPath);
            if (apk == null) {
                pendingApks.remove(apkPath);
            } else if (PackageUtils.isVersionAtLeast(context, apk.packageName, apk.versionCode)) {
                pendingApks.remove(apkPath);
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", apk.packageName, null)));
            }
        }
    }
}
