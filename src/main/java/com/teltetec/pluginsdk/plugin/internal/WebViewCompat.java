/*
 * Finds the installed WebView provider package and adds its APK path to a given AssetManager, so
 * resources built for a plugin can also resolve WebView assets. The package name is looked up by
 * reflection on android.webkit.WebViewFactory, with the method chosen by API level and a fixed
 * package name as fallback. The source dir then comes from PackageManager, and the path is added
 * through hidden AssetManager methods. Failures are printed and reported to StatisticsReporter
 * rather than thrown.
 */
package com.teltetec.pluginsdk.plugin.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.teltetec.pluginsdk.tool.statistics.StatisticsReporter;
import com.teltetec.pluginsdk.utils.ReflectUtils;

public class WebViewCompat {
    /**
     * Process-wide flag: set once any AssetManager succeeds; each call still adds the path to
     * its own manager.
     */
    public static boolean assetPathAdded = false;

    public static String getWebViewPackageName() {
        // On API 20 and below this returns null, and addWebViewAssets then adds nothing and
        // returns false.
        if (Build.VERSION.SDK_INT <= 20) {
            return null;
        }
        // API 21, 22 and 23 go through getWebViewPackageName, while API 24 and everything above it
        // go through getWebViewContextAndSetProvider.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return getWebViewPackageFromFactory();
            case Build.VERSION_CODES.N:
                return getWebViewPackageFromContext();
            case Build.VERSION_CODES.M:
                return getWebViewPackageForMarshmallow();
            default:
                return getWebViewPackageDefault();
        }
    }

    public static String getWebViewSourceDir(Context hostContext) {
        String webViewPackageName = getWebViewPackageName();
        // With no package name, no PackageManager lookup is tried.
        if (TextUtils.isEmpty(webViewPackageName)) {
            return null;
        }
        String sourceDir;
        try {
            // sourceDir is the provider's APK path; a missing package is caught, and the method
            // returns null.
            sourceDir = hostContext
                    .getPackageManager()
                    .getPackageInfo(webViewPackageName, PackageManager.GET_SHARED_LIBRARY_FILES)
                    .applicationInfo.sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            sourceDir = null;
            StatisticsReporter.reportException(new Exception("获取webview资源路径失败"));
        }
        return sourceDir;
    }

    public static boolean addWebViewAssets(Context hostContext, android.content.res.AssetManager assetManager) {
        if (hostContext == null || assetManager == null) {
            StatisticsReporter.reportException(new Exception("hostContext or assetManager is null"));
            return false;
        }
        boolean addAssetPathSuccess = false;
        String sourceDir = getWebViewSourceDir(hostContext);
        if (TextUtils.isEmpty(sourceDir)) {
            addAssetPathSuccess = false;
        } else {
            addAssetPathSuccess = addAssetPathToManager(assetManager, sourceDir);
        }
        // Once any call succeeds the flag stays true, even if later calls fail.
        assetPathAdded = addAssetPathSuccess || assetPathAdded;
        return addAssetPathSuccess;
    }

    public static boolean addAssetPathToManager(AssetManager assetManager, String path) {
        int cookieId = 0;
        // On API 24 and up the shared-library variant is tried first; a cookie of 0, an exception
        // or a null result falls through to plain addAssetPath.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // A null return fails the Integer unboxing, and the resulting exception is caught
                // like any other.
                cookieId = (Integer) ReflectUtils.on(assetManager)
                        .method("addAssetPathAsSharedLibrary", new Class[]{String.class})
                        .invoke(new Object[]{path});
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsReporter.reportException(new Exception("反射调用addAssetPathAsSharedLibrary失败"));
            }
            if (cookieId > 0) {
                return true;
            }
        }
        try {
            cookieId = (Integer) ReflectUtils.on(assetManager).method("addAssetPath",
                    new Class[]{String.class}).invoke(new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsReporter.reportException(new Exception("反射调用addAssetPath失败"));
        }
        // A positive cookie counts as success, and 0 means the path was not added.
        return cookieId > 0;
    }

    public static String getWebViewPackageFromFactory() {
        try {
            return (String) ReflectUtils.onClass("android.webkit.WebViewFactory").method("getWebViewPackageName",
                    new Class[0])
                    .invoke(new Object[0]);
        } catch (Throwable th) {
            th.printStackTrace();
            StatisticsReporter.reportException(new Exception("获取webview包名失败"));
            // Any throwable, including a missing hidden method, yields the fixed fallback package
            // name.
            return "com.google.android.webview";
        }
    }

    public static String getWebViewPackageForMarshmallow() {
        return getWebViewPackageFromFactory();
    }

    public static String getWebViewPackageFromContext() {
        try {
            Context context = (Context) ReflectUtils.onClass("android.webkit.WebViewFactory").method("getWebViewContextAndSetProvider", new Class[0]).invoke(new Object[0]);
            // A null context or application info is reported and falls back to the same fixed name
            // as the exception path.
            if (context != null && context.getApplicationInfo() != null) {
                return context.getApplicationInfo().packageName;
            }
            StatisticsReporter.reportException(new Exception("获取webview包名失败"));
            return "com.google.android.webview";
        } catch (Throwable th) {
            th.printStackTrace();
            StatisticsReporter.reportException(new Exception("获取webview包名失败"));
            return "com.google.android.webview";
        }
    }

    public static String getWebViewPackageDefault() {
        return getWebViewPackageFromContext();
    }
}
