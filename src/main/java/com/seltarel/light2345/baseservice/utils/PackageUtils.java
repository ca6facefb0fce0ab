/*
 * Queries PackageManager about installed packages, this app's own package and unopened APK files:
 * signatures, version code and name, labels, icons, meta-data and installed package names. It can
 * also launch another app. Most lookups first check AppContextHolder.isContextSafe and a non-empty
 * name, then call getPackageInfoByFlags, which swallows every failure. Absence therefore shows up
 * as null, -1 or an empty string rather than an exception. getPackageNamesByType takes the
 * Application from AppContextHolder rather than a parameter, so init must have run.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取应用签名，版本号，包名，MetaData，启动应用，获取本app自己的版本信息
 */
public class PackageUtils {

    /**
     * Hashes only the first signature into lowercase hex; a missing package, no signatures or a
     * digest failure all return the empty string.
     */
    public static String getAppSignatureMd5(Context context, String packageName) {
        String md5 = "";
        PackageInfo packageInfo = getPackageInfoByFlags(context, packageName,
                PackageManager.GET_SIGNATURES);
        try {
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length != 0) {
                    final byte[] cipher = signatures[0].toByteArray();
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(cipher);
                    byte[] digest = md.digest();
                    md5 = bytesToHex(digest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     *
     * 获取当前 app 的 version name
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getAppVersionName(Context context) {
        // The Context is dereferenced before any safety check, so it must be non-null; a failed
        // lookup gives the empty string.
        Pair<Integer, String> pair = getVersionInfo(context, context.getPackageName());
        return pair == null ? "" : pair.second;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String tmp;
            // Masking with 0xFF turns a negative byte into 0..255, and one-digit results get a
            // leading zero: byte 0x0A gives "0a" and byte -1 gives "ff".
            tmp = Integer.toString(bytes[i] & 0xFF, 16);
            if (tmp.length() == 1) {
                ret.append("0").append(tmp);
            } else {
                ret.append(tmp);
            }
        }
        return ret.toString();
    }

    public static PackageInfo getSelfPackageInfo(Context context) {
        if (AppContextHolder.isContextSafe(context)) {
            return getPackageInfo(context, context.getPackageName());
        }

        return null;
    }

    public static PackageInfo getSelfPackageInfoWithFlags(Context context, int flags) {
        if (AppContextHolder.isContextSafe(context)) {
            return getPackageInfoByFlags(context, context.getPackageName(), flags);
        }

        return null;
    }

    /**
     * Every getPackageInfo variant goes through this lookup. NameNotFoundException and any other
     * exception are swallowed, so an uninstalled package and an unusable Context both yield null.
     */
    public static PackageInfo getPackageInfoByFlags(Context context, String packageName, int flags) {
        PackageInfo packageInfo = null;
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(packageName, flags);
            } catch (Exception e) {
            }
        }

        return packageInfo;
    }

    public static boolean isVersionAtLeast(Context context, String packageName, int minVersionCode) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        // Compares the int versionCode; a package that cannot be found never counts as being at
        // least any version.
        return packageInfo != null && packageInfo.versionCode >= minVersionCode;
    }

    public static int getAppVersionCode(Context context) {
        // -1 marks both an unusable Context and a failed lookup.
        return AppContextHolder.isContextSafe(context) ? getPackageVersionCode(context, context.getPackageName()) : -1;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        Pair<Integer, String> pair = getVersionInfo(context, packageName);
        return pair == null ? -1 : pair.first;
    }

    public static Pair<Integer, String> getVersionInfo(@NonNull Context context, String packageName) {
        PackageInfo versionInfo = getPackageInfo(context, packageName);
        return versionInfo == null ? null : Pair.create(versionInfo.versionCode, versionInfo.versionName);
    }

    public static boolean isFirstInstalled(Context context) {
        PackageInfo info = getSelfPackageInfo(context);
        // Equal install and update times mean the package has not been updated since it was
        // installed.
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    public static PackageInfo getApkPackageInfo(Context context, String apkFilePath) {
        PackageInfo packageInfo = null;

        // Only paths ending exactly in lowercase ".apk" are parsed; anything else returns null
        // without touching the file.
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(apkFilePath) && apkFilePath.endsWith(".apk")) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packageInfo;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfoByFlags(context, packageName, 0);
    }

    public static Drawable getApkIcon(Context context, String apkFilePath) {
        PackageInfo packageInfo = getApkPackageInfo(context, apkFilePath);
        // The Context must be non-null, because getPackageManager is called on it without a check,
        // even when the APK lookup returned null.
        PackageManager packageManager = context.getPackageManager();
        if (packageInfo != null && packageManager != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                // 指向 apk 文件路径，以便从未安装的 apk 中加载图标
                applicationInfo.sourceDir = apkFilePath;
                applicationInfo.publicSourceDir = apkFilePath;
                return applicationInfo.loadIcon(packageManager);
            }
        }

        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any found package with a non-negative versionCode counts as installed.
        return isVersionAtLeast(context, packageName, 0);
    }

    public static String getAppLabel(Context context, String packageName) {
        String label = null;
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                label = String.valueOf(packageManager.getApplicationLabel(appInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns null, not an empty string, when the Context is unusable or the lookup fails.
        return label;
    }

    public static String getMetaData(Context context, String metaName) {
        String result = "";
        if (context == null || TextUtils.isEmpty(metaName)) {
            return result;
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return result;
        }

        // A key absent from meta-data gives the empty string. A string value is returned as is. A
        // non-string value makes getString return null, so the int is read and written in decimal:
        // a numeric 12345 becomes "12345", and other types fall back to "0".
        if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(metaName)) {
            result = appInfo.metaData.getString(metaName);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            int resId = appInfo.metaData.getInt(metaName);
            result = "" + resId;
        }

        return result;
    }

    public static String getApkPackageName(Context context, String apkFilePath) {
        String packageName = null;
        PackageInfo packageInfo = getApkPackageInfo(context, apkFilePath);
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }

        return packageName;
    }

    public static List<String> getNonSystemPackageNames() {
        return getPackageNamesByType(2);
    }

    public static List<String> getPackageNamesByType(int type) {
        try {
            List<String> newPackageNames = null;
            PackageManager packageManager = AppContextHolder.getApplication().getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            // A null list returns null, the same as a thrown exception; otherwise the result is a
            // new list, possibly empty.
            if (packages == null) {
                return newPackageNames;
            }
            // 获取到的应用不超过 10 个时，改用 pm 命令获取
            if (packages.size() <= 10) {
                // The fallback list may be empty or partial if the command fails, and it replaces
                // the first result rather than being merged with it.
                packages = listInstalledPackages(packageManager);
            }
            newPackageNames = new ArrayList<>();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Type 1 keeps every package; any other type, not only 2, drops packages whose
                // FLAG_SYSTEM bit is set.
                if (type == 1) {
                    newPackageNames.add(packageInfo.packageName);
                } else {
                    if (packageInfo != null
                            && ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0)) {
                        newPackageNames.add(packageInfo.packageName);
                    }
                }
            }

            return newPackageNames;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取已安装的包列表
     */
    private static List<PackageInfo> listInstalledPackages(@NonNull PackageManager packageManager) {
        List<PackageInfo> packages = new ArrayList<>();
        Process process = null;
        BufferedReader r = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages"); // 获取已安装应用程序的包信息
            r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = r.readLine()) != null) {
                // Each output line has the form "package:name"; everything after the first colon
                // is kept, and a line without a colon is used whole.
                line = line.substring(line.indexOf(":") + 1);
                // An unknown name throws here and the outer catch ends the loop, so the packages
                // read so far are returned and the rest are lost.
                PackageInfo info = packageManager.getPackageInfo(line, PackageManager.GET_SIGNATURES);
                packages.add(info);
            }
            // Waiting comes after stdout is drained, so the process cannot block on a full output
            // pipe.
            process.waitFor();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The reader and the process are released on both the normal and the failing path.
            if (process != null) {
                process.destroy();
            }
        }
        return packages;
    }

    /**
     * 启动某一个APP
     *
     * @param context      上下文
     * @param packageName  待打开的包名
     */
    public static void launchApp(Context context, String packageName) {
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if(launchIntent!=null) {
                    // NEW_TASK lets a non-Activity Context such as the Application start the
                    // activity. A package with no launcher entry yields a null intent, and nothing
                    // happens.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
