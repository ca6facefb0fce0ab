/*
 * Compares the versionCode reported by PackageManager with the versionCode read from an APK's own
 * manifest, and records the outcome in shared static flags. getApkVersion finds an installed
 * package's sourceDir, and parseApkVersion opens that file, or a given patch path, with a
 * reflectively created AssetManager; Integer.MIN_VALUE marks a version that could not be read.
 * checkPackageList, resolveInfoVersion and resolveApkVersion each set versionMatched to false and
 * checked to true on a mismatch. Once both checked and versionMatched are true, the last two skip
 * reading APKs. mismatchDetected changes only through markMismatch, and loadVersionCode caches the
 * host package's own versionCode.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class VersionUtils {
    private static boolean mismatchDetected = false;
    public static boolean isVersionMatched() {
        return versionMatched;
    }

    public static void markMismatch() {
        mismatchDetected = true;
    }

    public static boolean isChecked() {
        return checked;
    }

    public static boolean isMismatchDetected() {
        return mismatchDetected;
    }

    /**
     * Starts as true, so every caller sees a match until some comparison finds a difference.
     */
    private static boolean versionMatched = true;

    /**
     * Set after checkPackageList runs its loop or after any mismatch; from then on
     * checkPackageList returns the stored result at once.
     */
    private static boolean checked = false;

    /**
     * checkPackageList compares only packages whose versionCode is at least 1,000,000.
     */
    private static final int MIN_PACKAGE_VERSION = 1000000;
    /**
     * pickVersionCode, resolveInfoVersion and resolveApkVersion read an APK only when the
     * versionCode is at least 10,000.
     */
    private static final int MIN_VERSION_CODE_CHECK = 10000;

    /**
     * Lowercases with the default locale and accepts .apk as well as the .apk.1, .apk.1.1 and
     * .apk.1.1.1 suffixes. "Base.APK.1" passes; "base.apk.2" does not.
     */
    public static boolean isApkFile(String entryName) {
        if (TextUtils.isEmpty(entryName)) {
            return false;
        }
        String lower = entryName.toLowerCase(Locale.getDefault());
        return lower.endsWith(".apk")
                || lower.endsWith(".apk.1")
                || lower.endsWith(".apk.1.1")
                || lower.endsWith(".apk.1.1.1");
    }

    /**
     * Compares only the first non-null entry that has a package name and a versionCode of at least
     * 1,000,000, then stops. A list in which no entry qualifies still marks the check as done and
     * leaves versionMatched as it was, while a null or empty list returns without marking it.
     * Example: a reported 1200000 with an APK value of 1200000 keeps the match, but an unreadable
     * APK yields MIN_VALUE, which differs and clears it.
     */
    public static boolean checkPackageList(List<PackageInfo> patchList) {
        if (checked || patchList == null || patchList.isEmpty()) {
            return versionMatched;
        }
        for (PackageInfo info : patchList) {
            if (info == null) continue;
            if (TextUtils.isEmpty(info.packageName)) continue;
            if (info.versionCode >= MIN_PACKAGE_VERSION) {
                int apkVersion = getApkVersion(info.packageName);
                if (apkVersion != info.versionCode) {
                    versionMatched = false;
                }
                break;
            } else {
                continue;
            }
        }
        checked = true;
        return versionMatched;
    }

    // Reads the versionCode attribute from the manifest inside the given APK file.
    private static int parseApkVersion(String path) {
        if (TextUtils.isEmpty(path) || !isApkFile(path)) {
            return Integer.MIN_VALUE;
        }
        File apk = new File(path);
        if (!apk.exists()) {
            return Integer.MIN_VALUE;
        }
        XmlResourceParser manifestParser = null;
        AssetManager assetManager = null;
        try {
            // AssetManager is created by reflection, and the hidden addAssetPath returns a cookie
            // that is 0 when the file cannot be added; only a positive cookie is opened.
            assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass()
                    .getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);

            int cookie = (int) addAssetPathMethod.invoke(assetManager, path);
            if (cookie > 0) {
                manifestParser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
                int eventType = manifestParser.getEventType();
                // Walks the events until the manifest start tag, then parses its
                // android:versionCode. A missing attribute or non-numeric text throws in parseInt,
                // and the catch turns that into MIN_VALUE.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG &&
                            "manifest".equals(manifestParser.getName())) {
                        return Integer.parseInt(manifestParser.getAttributeValue(
                                "http://schemas.android.com/apk/res/android",
                                "versionCode"));
                    }
                    eventType = manifestParser.next();
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        } finally {
            // The parser and the asset manager are closed in separate try blocks, so a failure
            // closing one still lets the other close.
            try {
                if (manifestParser != null) manifestParser.close();
            } catch (Throwable ignore) {
            }
            try {
                if (assetManager != null) assetManager.close();
            } catch (Throwable ignore) {
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Leaves the shared flags untouched. For a versionCode of 10000 or more it prefers a positive
     * APK version: (20000, pkg) with an APK value of 20100 gives 20100, an unreadable APK gives
     * 20000, and (500, pkg) gives 500 without reading anything.
     */
    public static int pickVersionCode(int versionCode, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return versionCode;
        }
        if (versionCode >= MIN_VERSION_CODE_CHECK) {
            int apkVersion = getApkVersion(packageName);
            if (apkVersion > 0) return apkVersion;
        }
        return versionCode;
    }

    /**
     * Returns 0 for null, and returns the reported versionCode when the check already passed or
     * the package name is empty. A qualifying mismatch clears versionMatched and sets checked, so
     * later calls go on reading APKs. It then returns the APK version when that is positive, and
     * otherwise the reported one.
     */
    public static int resolveInfoVersion(PackageInfo pkgInfo) {
        if (pkgInfo == null) return 0;
        if ((checked && versionMatched) || TextUtils.isEmpty(pkgInfo.packageName)) {
            return pkgInfo.versionCode;
        }
        if (pkgInfo.versionCode >= MIN_VERSION_CODE_CHECK) {
            int apkVersion = getApkVersion(pkgInfo.packageName);
            if (apkVersion != pkgInfo.versionCode) {
                versionMatched = false;
                checked = true;
                if (apkVersion > 0) return apkVersion;
            }
        }
        return pkgInfo.versionCode;
    }

    /**
     * If the lookup fails, path stays null and parseApkVersion turns that into MIN_VALUE.
     */
    private static int getApkVersion(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return Integer.MIN_VALUE;
        }
        String path = null;

        try {
            ApplicationInfo appInfo = AppContextHolder.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            path = appInfo.sourceDir;
        } catch (Throwable ignore) {
        }
        return parseApkVersion(path);
    }

    /**
     * Reads the version from patchPath rather than from the installed APK. Past the early returns,
     * it gives the APK version only when that differs and is positive; otherwise it returns
     * MIN_VALUE, including when the two versions agree. Null info or an empty path gives 0.
     */
    public static int resolveApkVersion(PackageInfo pkgInfo, String patchPath) {

        if (pkgInfo == null || TextUtils.isEmpty(patchPath)) {
            return 0;
        }
        if ((checked && versionMatched) || TextUtils.isEmpty(pkgInfo.packageName)) {
            return pkgInfo.versionCode;
        }
        if (pkgInfo.versionCode >= MIN_VERSION_CODE_CHECK) {
            int apkVersion = parseApkVersion(patchPath);
            if (apkVersion != pkgInfo.versionCode) {
                versionMatched = false;
                checked = true;
                if (apkVersion > 0) return apkVersion;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * A value of 0 means not yet loaded, so a real versionCode of 0 or a failed lookup is tried
     * again on the next call.
     */
    private static int cachedVersionCode = 0;

    /**
     * A null context returns the cached value, which may be 0, without any lookup.
     */
    public static int loadVersionCode(Context context) {
        if (context == null) {
            return cachedVersionCode;
        }
        if (cachedVersionCode == 0) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    cachedVersionCode = packageInfo != null ? packageInfo.versionCode : 0;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }
}
