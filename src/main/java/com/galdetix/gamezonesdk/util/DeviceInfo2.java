/*
 * Collects app and device details for the SDK. App name, version and package come from the
 * PackageManager of the application held by ActivityChecker. ROM name and version are derived from
 * system properties read by reflection and are cached in romInfoCache. Other helpers read
 * telephony ids, the wlan0 address and connectivity. Each lookup catches its own failures and
 * returns 0, null, an empty string or false instead of throwing, and the ROM getters call
 * loadRomInfo only while their key is absent.
 */
package com.galdetix.gamezonesdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.bean.AppVersionInfo;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceInfo2 {

    /**
     * Reads the int versionCode of the host app. Returns 0 when no application is registered with
     * ActivityChecker, the package name is empty, no PackageManager exists, or the lookup fails; a
     * failed lookup is also logged.
     */
    public static int getVersionCode() {
        Application context = ActivityChecker.application;
        if (context == null) {
            return 0;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Throwable e) {
            ActivityChecker.log("GameZone.GAME", new String[]{"get app version code error"});
        }
        return 0;
    }

    /**
     * Resolves the launcher label through getApplicationLabel and String.valueOf. Returns null on
     * the same missing inputs or failures as getVersionCode.
     */
    public static String getAppName() {
        Application context = ActivityChecker.application;
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            return appName;
        } catch (Throwable e) {
            ActivityChecker.log("GameZone.GAME", new String[]{"get app name error"});
        }
        return null;
    }

    /**
     * Same checks as getVersionCode, but yields versionName, which can itself be null when the
     * package declares none.
     */
    public static String getVersionName() {
        Application context = ActivityChecker.application;
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Throwable e) {
            ActivityChecker.log("GameZone.GAME", new String[]{"get app version code error"});
        }
        return null;
    }

    /**
     * Null until ActivityChecker.application is set.
     */
    public static String getPackageName() {
        Application context = ActivityChecker.application;
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }
    /**
     * Reads the version from the AppVersionInfo stored in SdkConfig instead of from the
     * PackageManager; 0 while no info is stored.
     */
    public static int getCachedVersionCode() {
        SdkConfig config = SdkConfig.getInstance();
        AppVersionInfo info = config.appVersionInfo;
        return info != null ? info.getVersionCode() : 0;
    }

    /**
     * Calls the static SystemProperties.get(String) by reflection, hence the null receiver in
     * invoke; any reflection failure leaves the result null.
     */
    public static String getSystemProperty(String propName) {
        String line= null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            line = (String)m.invoke(null, propName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Case-insensitive match against the ro.product.brand property. A null or empty property gives
     * false, so a missing brand never throws here.
     */
    public static boolean isBrand(String name) {
        String sysBrand = getSystemProperty("ro.product.brand");
        return !TextUtils.isEmpty(sysBrand) && sysBrand.equalsIgnoreCase(name);
    }

    // Returns the text from the first digit on; without a digit the whole text
    public static String extractVersionDigits(String str) {
        // Null or empty input yields an empty string rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            int index = 0;
            // Scans for the first digit. For example, "OS_3.1" stops at index 3 and returns "3.1";
            // text that starts with a digit, or has none, keeps index 0.
            for (int i = 0; i < str.length(); i++) {
                if (Character.isDigit(str.charAt(i))) {
                    index = i;
                    break;
                }
            }
            result = str.substring(index, str.length());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Keyed by "romOsName" and "romOsVersion" and shared by the static getters below.
     */
    public final static HashMap<String, String> romInfoCache = new HashMap<>();

    public static String getRomOsName() {
        // Loads only while the key is missing, so after a completed load later calls are served
        // from the map.
        if (!romInfoCache.containsKey("romOsName")) {
            loadRomInfo();
        }
        return romInfoCache.get("romOsName");
    }

    public static String getRomOsVersion() {
        if (!romInfoCache.containsKey("romOsVersion")) {
            loadRomInfo();
        }
        return romInfoCache.get("romOsVersion");
    }

    public static void loadRomInfo() {
        try {
            // Brands are tested in order and the first match wins. Each branch stores both keys,
            // and the version is the branch's property cut to start at its first digit.
            if (isBrand("vivo")) {
                romInfoCache.put("romOsName", "Funtouch OS");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.vivo.os.build.display.id")));
            } else if (isBrand("oppo")) {
                romInfoCache.put("romOsName", "Color OS");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.version.opporom")));
            } else if (isBrand("huawei")) {
                romInfoCache.put("romOsName", "EMUI");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.version.emui")));
            } else if (isBrand("honor")) {
                romInfoCache.put("romOsName", "EMUI");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.version.emui")));
            } else if (isBrand("Xiaomi")) {
                romInfoCache.put("romOsName", "MIUI");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.version.incremental")));
            } else if (isBrand("gionee")) {
                romInfoCache.put("romOsName", "Amigo");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.display.id")));
            } else if (isBrand("Meizu")) {
                romInfoCache.put("romOsName", "Flyme OS");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.display.id")));
            } else if (isBrand("koobee")) {
                romInfoCache.put("romOsName", "Dido");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.product.system.version")));
            } else if (isBrand("lephone")) {
                romInfoCache.put("romOsName", "LE_360UI");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.build.uiversion")));
            } else if (isBrand("letv")) {
                romInfoCache.put("romOsName", "EUI");
                romInfoCache.put("romOsVersion", extractVersionDigits(getSystemProperty("ro.letv.release.version")));
            } else if (isBrand("coolpad")) {
                romInfoCache.put("romOsName", "CoolUI");
                // No version property is read for this brand, so its version is stored as empty.
                romInfoCache.put("romOsVersion", "");
            } else {
                // Unknown brands still store empty strings, so the properties are not read again
                // on the next getter call.
                romInfoCache.put("romOsName", "");
                romInfoCache.put("romOsVersion", "");
            }
        } catch (Exception e) {
            // If an exception escapes midway, the missing keys make the next getter call run the
            // load again.
            e.printStackTrace();
        }
    }

    /**
     * Looks up any installed package by name with a caller-supplied context. Unlike the
     * no-argument form, it returns an empty string, not null, when the package is absent or the
     * lookup fails.
     */
    public static String getVersionName(android.content.Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the version code as decimal text, so 42 becomes "42"; returns an empty string on
     * failure.
     */
    public static String getVersionCode(android.content.Context context, String packageName) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Device ids need the phone permission, which apps no longer get: empty when unavailable.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(android.content.Context context) {
        // Any Throwable from the service lookup or the call also yields an empty string.
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(android.content.Context context) {
        // Same pattern as getImei but reads the subscriber id; a missing service, a null id or any
        // Throwable gives an empty string.
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address, or empty.
     */
    public static String getWifiMac() {
        try {
            // Null when no interface named wlan0 exists, and the hardware address itself can also
            // be null; both cases return an empty string.
            java.net.NetworkInterface nif = java.net.NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A separator goes before every byte except the first.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02X prints a byte as two unsigned uppercase hex digits, so the bytes 0x0A and
                // -1 give "0A:FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(android.content.Context context) {
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Only an active network that reports itself connected counts; no service, no active
            // network or any Throwable gives false.
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}
