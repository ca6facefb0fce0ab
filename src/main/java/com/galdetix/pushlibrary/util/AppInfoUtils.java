/*
 * Reads facts about installed apps from the PackageManager: the calling app's package name,
 * version code, label, metadata values and Android ID, and the icon, label, install state and
 * version code of any package the caller names. Lookups catch their failures and return an empty
 * string, zero, false or null instead of throwing. The app's own version code goes through
 * getPackageInfo3, getCurrentPackageInfo and queryPackageInfo with flags 0, while other packages
 * go straight to queryPackageInfo. Only getAppName keeps state, in a static label cache that is
 * filled on first use.
 */
package com.galdetix.pushlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Description: AppInfoUtils
 */
public class AppInfoUtils {

    /**
     * Label of the calling app saved by getAppName. It stays null or empty until a lookup returns
     * a non-empty label, so a failed lookup is tried again on the next call.
     */
    private static CharSequence cachedAppLabel;

    /**
     * Fetches the calling app's PackageInfo with no extra flags. The result is null when the
     * context is null or the lookup fails.
     */
    private static PackageInfo getPackageInfo3(Context context) {
        return getCurrentPackageInfo(context, 0);
    }


    /**
     * Asks the PackageManager for the package named by context.getPackageName() and returns the
     * name stored in the result. An empty string means the context was null or the lookup threw.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.packageName;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取App的版本号
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        // Uses the application context for the lookup. A null PackageInfo from a failed lookup
        // becomes 0.
        PackageInfo packageInfo = getPackageInfo3(context.getApplicationContext());
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 0;
    }


    /**
     * Looks up the label only while the cache is empty. The first non-empty result is then
     * returned on every later call, even if a different context is passed.
     */
    public static CharSequence getAppName(Context context) {
        if (TextUtils.isEmpty(cachedAppLabel)) {
            cachedAppLabel = getAppLabel(context, getPackageName(context));
        }
        return cachedAppLabel;
    }

    /**
     * 根据包名获取App图标
     *
     * @return 图标,获取失败时为null
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        if (packageName != null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed. That exception and any other are printed and give null.
                ApplicationInfo appInfo = pm.getApplicationInfo
                        (packageName, 0);
                return appInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据包名获取App名字
     */
    public static CharSequence getAppLabel(Context context,
                                           String packageName) {
        // Starts as an empty label, which is returned unchanged when the context is null, the name
        // is empty or the lookup throws.
        CharSequence appName = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return appName;
        }
        Context appContext = context.getApplicationContext();
        if (packageName != null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo
                        (packageName, 0);
                appName = appInfo.loadLabel(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static String getMetaData(Context context, String key) {
        String metaData = "";
        if (context == null || TextUtils.isEmpty(key))
            return metaData;
        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA the returned metaData would be null, and every key would
                // be reported missing.
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            // A failed lookup returns the empty result without printing the error, unlike the
            // other lookups in this class.
            return metaData;
        }

        if (appInfo != null && appInfo.metaData != null) {
            if (appInfo.metaData.containsKey(key)) {
                String value = appInfo.metaData.getString(key);
                // A metadata value declared as a number is not a String, so getString gives null
                // and the int is read and turned to text instead. For example, a value of 123
                // comes back as the text 123. A key holding neither type gives 0 as text, because
                // getInt falls back to 0.
                if (TextUtils.isEmpty(value)) {
                    return metaData + appInfo.metaData.getInt(key);
                } else {
                    return value;
                }
            }
        }
        return metaData;
    }


    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean isPresent = true;
        // Any exception from getPackageInfo, such as NameNotFoundException for a missing package,
        // is taken to mean the package is not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            isPresent = false;
        }
        return isPresent;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }

        Context appContext = context.getApplicationContext();

        // queryPackageInfo turns a failed lookup into null, which becomes 0 here, so 0 also stands
        // for a package that is not installed.
        PackageInfo info = queryPackageInfo(appContext, packageName,
                0);
        if (null != info) {
            return info.versionCode;
        } else {
            return 0;
        }
    }

    /**
     * 获取应用的ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the content resolver. A null context gives an
        // empty string, while a null from the settings lookup is passed through unchanged.
        return context != null ? Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID) :
                "";
    }


    /**
     * 获取PackageInfo
     */
    private static PackageInfo getCurrentPackageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        // Looks up the package that the context itself belongs to.
        return queryPackageInfo(context, context.getPackageName(), flags);
    }


    /**
     * FileProvider Authority
     */
    public static String getFileProviderAuthority(Context context) {
        if (context == null) {
            return "";
        }
        // Appends a fixed suffix to the package name, so the authority differs per package: for
        // package a.b it is a.b.login.FileProvider.
        return context.getPackageName() + ".login.FileProvider";
    }


    /**
     * 根据包名查询PackageInfo
     */
    private static PackageInfo queryPackageInfo(Context context,
                                                String packageName, int flags) {
        if (context == null) {
            return null;
        }
        try {
            // Catches every exception, including NameNotFoundException, so callers see only a
            // PackageInfo or null.
            return context.getPackageManager().getPackageInfo(packageName,
                    flags);
        } catch (Exception e) {
            return null;
        }

    }
}
