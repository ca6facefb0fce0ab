/*
 * Caches device identifiers and hardware facts in static fields, filling each one on first request
 * from Build constants, the context held by AppContextHolder, or the WlbInfoUtils, WlbDeviceUtils
 * and WlbOAIDUtils helpers. A value, once stored, is reused for the life of the process. The IMEI
 * and IMSI getters are the exception: they fetch again while the cached value is empty. Screen
 * size and network type are read fresh on every call. isYunos probes two system properties through
 * reflection once and remembers the verdict. Nothing is synchronized, so concurrent first calls
 * may each compute the same value.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbDeviceUtils;
import com.statistic2345.util.WlbOAIDUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo2 {

    /**
     * -1 means "not read yet". If reading fails, the field stays -1 and the next call tries again.
     */
    private static int targetSdkVersion = -1;

    private static String androidId = null;
    private static String mac = null;
    private static String imsi = null;
    private static String imei = null;
    private static String oaid = null;
    private static String uuid = null;
    private static String wlbUid = null;
    private static String iccid = null;
    private static String brand = null;
    private static String model = null;
    private static String resolution = null;

    private static boolean yunosChecked = false;
    private static boolean yunosResult = false;
    private static final String SYSTEM_PROPERTIES_CLASS
            = "android.os.SystemProperties";
    private static final String VM_NAME_PROP = "java.vm.name";
    private static final String YUNOS_VERSION_PROP = "ro.yunos.version";

    /**
     * Reads targetSdkVersion from the app's ApplicationInfo once. If an exception occurs, the
     * stack trace is printed and -1 is returned.
     */
    public static int getTargetSdkVersion() {
        if (targetSdkVersion == -1) {
            try {
                ApplicationInfo info = AppContextHolder.getContext()
                        .getApplicationInfo();
                targetSdkVersion = info.targetSdkVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetSdkVersion;
    }

    public static String getModel() {
        if (model == null) {
            model = android.os.Build.MODEL;
        }
        return model;
    }

    public static String getBrand() {
        if (brand == null) {
            brand = android.os.Build.BRAND;
        }
        return brand;
    }

    /**
     * Not cached, so each call reflects the display metrics current at call time.
     */
    public static int getScreenWidth() {
        Context context = AppContextHolder.getContext();
        int widthPixels = context.getResources()
                .getDisplayMetrics().widthPixels;
        return widthPixels;
    }

    public static int getScreenHeight() {
        Context context = AppContextHolder.getContext();
        int heightPixels = context.getResources()
                .getDisplayMetrics().heightPixels;
        return heightPixels;
    }

    public static String getMac() {

        if (mac == null) {
            // A null result leaves the field null, so the next call asks again. Any non-null
            // result, including "", is kept for good.
            mac = WlbInfoUtils.getMAC(AppContextHolder.getContext(), "");
        }
        return mac;
    }

    public static String getImei() {
        // Uses TextUtils.isEmpty rather than a null check, so an empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(imei)) {
            imei = WlbInfoUtils.getIMEI(AppContextHolder.getContext(), "");
        }
        return imei;
    }

    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = WlbInfoUtils.getIMSI(AppContextHolder.getContext(), "");
        }
        return imsi;
    }

    public static String getIccid() {
        if (iccid == null) {
            iccid = WlbInfoUtils.getICCID(AppContextHolder.getContext(), "");
        }
        return iccid;
    }

    public static String getAndroidId() {
        if (androidId == null) {
            androidId = WlbInfoUtils.getAndroidID(AppContextHolder.getContext(), "");
        }
        return androidId;
    }

    public static String getOaid() {
        if (oaid == null) {
            oaid = WlbOAIDUtils.getOaid();
        }
        // A null from WlbOAIDUtils is returned to callers as "". The field stays null, so later
        // calls query again.
        return oaid == null ? "" : oaid;
    }

    public static String getResolution() {
        if (resolution == null) {
            resolution = WlbDeviceUtils.getResolution(AppContextHolder.getContext());
        }
        return resolution;
    }

    public static String getUuid() {
        if (uuid == null) {
            uuid = WlbInfoUtils.getWlbUUid(AppContextHolder.getContext(), "");
        }
        return uuid;
    }

    public static String getWlbUid() {
        if (wlbUid == null) {
            wlbUid = WlbInfoUtils.getWlbUid(AppContextHolder.getContext(), "");
        }
        return wlbUid;
    }

    /**
     * Returns "WiFi", "2G", "3G", "4G" or "UNKNOWN". It returns null when there is no connected
     * active network, or when that network is neither Wi-Fi nor mobile. Example: a connected
     * mobile network with subtype NETWORK_TYPE_LTE gives "4G"; a subtype not listed below, such as
     * NETWORK_TYPE_NR, falls to default and gives "UNKNOWN".
     */
    public static String getNetworkType() {
        final ConnectivityManager connMgr =
                (ConnectivityManager) AppContextHolder.getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connMgr.getActiveNetworkInfo();
        final String PHONE_UNKNOWN = "UNKNOWN";
        final String PHONE_2GS = "2G";
        final String PHONE_3GS = "3G";
        final String PHONE_4GS = "4G";
        final String PHONE_WIFI = "WiFi";
        if (network != null && network.isConnected()) {
            final int nType = network.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return PHONE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = network.getSubtype();
                switch (nSubType) {
                    // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return PHONE_3GS;
                    // 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return PHONE_2GS;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return PHONE_4GS;
                    // Unknown
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return PHONE_UNKNOWN;
                    // Any mobile subtype not matched above is reported the same way as an explicit
                    // NETWORK_TYPE_UNKNOWN.
                    default:
                        return PHONE_UNKNOWN;
                }
            }
        }
        return null;
    }

    /**
     * True when java.vm.name contains "lemur", compared case-insensitively. Otherwise true when
     * ro.yunos.version is non-blank. If reflection fails, both values stay null and the result is
     * false.
     */
    public static boolean isYunos() {
        if (yunosChecked) return yunosResult;
        // Marked checked before probing, so a failing reflection call is not retried on later
        // calls.
        yunosChecked = true;
        String yunosVersionProp = null;
        String vmNameProp = null;
        try {
            Class<?> systemPropertiesClazz = Class
                    .forName(SYSTEM_PROPERTIES_CLASS);
            Method invoke = systemPropertiesClazz.getMethod("get", String.class);
            yunosVersionProp = (String) invoke.invoke(null, YUNOS_VERSION_PROP);
            vmNameProp = (String) invoke.invoke(null, VM_NAME_PROP);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        yunosResult = false;
        if (vmNameProp != null && vmNameProp.toLowerCase().contains("lemur")) {
            yunosResult = true;
        } else {
            yunosResult = yunosVersionProp != null && yunosVersionProp.trim().length() > 0;
        }
        return yunosResult;
    }

    /**
     * Returns a new random UUID with its hyphens removed, giving 32 hex characters. It is
     * unrelated to the cached uuid field.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
