/*
 * Collects device identifiers and screen facts for the rest of the shell: IMEI, IMSI, Android ID,
 * Wi-Fi MAC in two formats, IP address, operator code, screen size class, orientation, target SDK
 * and location. Most identifier getters use the same chain. They check a public static in-memory
 * cache first, then a value kept in the "device_data" preferences, and only then a system API. A
 * non-empty result from the system API is written back to preferences and to the cache.
 * getStoredValue and saveEncodedValue pass every stored value through AesCipher under one fixed
 * key literal, so the two must use the same key. Only getImei takes syncLock; the other caches are
 * plain static fields.
 */
package com.zalbevan.os.shell.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils {
    /**
     * 0 means not read yet; getScreenOrientation stores 1 for portrait and 2 for landscape.
     */
    public static int screenOrientation = 0;
    /**
     * -1 means not computed yet; getOperatorType stores 0, 1, 2 or 3 once an IMSI was available.
     */
    public static int operatorType = -1;
    /**
     * Holds the last value read by getTargetSdkVersion and is returned as-is when no context is
     * given.
     */
    public static long targetSdkVersion = 0;
    public static String imeiCache;
    public static String macCache;
    public static String imsiCache;
    public static String androidIdCache;
    public static String wifiMacCache;
    /**
     * Set true by getImei once the phone permission was seen granted; from then on getImei stops
     * querying TelephonyManager when nothing is cached or stored.
     */
    public static boolean hasPhonePermission;
    /**
     * An empty string means the address must be looked up again; only non-empty results stay
     * cached.
     */
    public static String ipAddressCache = "";

    /**
     * Guards only getImei's permission check and TelephonyManager query.
     */
    public static final Object syncLock = new Object();

    public static int getDpiLevel(Context context){
        // Delegates to NetworkTypeHelper.getNetworkType and returns its value unchanged.
        return NetworkTypeHelper.getNetworkType(context);
    }

    public static String getMacAndIp(Context context){
        // Joins the colon-formatted MAC and AppInfoUtils.getAppInfo with a comma; an empty MAC
        // yields a string that starts with the comma.
        return getFormattedMac(context)+","+AppInfoUtils.getAppInfo(context);
    }

    public static int getScreenSizeType(Context context) {
        if (context == null) {
            return -1;
        }
        int sizeType = -1;
        try {
            int size = context.getResources().getConfiguration().screenLayout;
            // Keeps only the size bits of screenLayout, so long/round/direction flags in the same
            // int do not affect the comparison.
            size &= Configuration.SCREENLAYOUT_SIZE_MASK;
            // LARGE and XLARGE map to 2; SMALL, NORMAL and UNDEFINED map to 1. The result stays -1
            // only on null context or an exception.
            if (Configuration.SCREENLAYOUT_SIZE_LARGE <= size) {
                sizeType = 2;
            } else {
                sizeType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeType;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    public static String getImei(Context context) {
        DebugLog.log("DeviceUtils", "调用getImei");
        String imei = "";
        // Each call checks its layers in order: memory cache, encrypted preference, then
        // TelephonyManager. Only a non-empty value short-circuits the cache check.
        if (!TextUtils.isEmpty(imeiCache)) {
            DebugLog.log("DeviceUtils", "已读取到imei缓存到内存 sIMEI:" + imeiCache);
            return imeiCache;
        }
        if (context == null) {
            return imei;
        }

        // 优先从sp中取
        imei = getStoredValue(context, "device_data", "imei", "");
        if (!TextUtils.isEmpty(imei)) {
            imeiCache = imei;
            DebugLog.log("DeviceUtils", "返回sp保存的imei：" + imeiCache);
            return imei;
        }
        // SDK 29 and up skip the TelephonyManager read entirely, so only a value already stored in
        // preferences can be returned there.
        if (isAndroid10OrAbove()) {
            DebugLog.log("DeviceUtils", "安卓10及以上设备 不获取imei");
            return "";
        }

        // The flag is set by the locked branch below. When it is already true, an empty cache and
        // store means the earlier query produced nothing, so no new query is made.
        if (hasPhonePermission) {
            DebugLog.log("DeviceUtils", "已有权限 但获取到的imei为空 直接返回空");
            return "";
        }
        synchronized (syncLock) {
            DebugLog.log("DeviceUtils", "getImei 进入同步锁");
            if (PermissionUtils.hasPhonePermission(context)) {
                hasPhonePermission = true;
                if (TextUtils.isEmpty(imei)) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Any exception, including a SecurityException or a null manager, leaves
                        // imei empty.
                        String deviceId = tm.getDeviceId();
                        if (!TextUtils.isEmpty(deviceId)) {
                            imei = deviceId.trim();
                        }
                    } catch (Exception e) {
                        imei = "";
                    }
                    // saveEncodedValue ignores an empty imei, so a failed read is not persisted
                    // and the next call falls through to the hasPhonePermission check instead.
                    saveEncodedValue(context, "device_data", "imei", imei);
                }
                imeiCache = imei;
                DebugLog.log("DeviceUtils", "TelephonyManager 已获取到imei：" + imei);
            } else {
                DebugLog.log("DeviceUtils", "没有设备信息权限 不读取imei");
            }

        }
        return imei;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        }
        if (context == null) {
            return "";
        }
        androidIdCache = getStoredValue(context, "device_data", "android_id", "");
        if (!TextUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        }
        try {
            androidIdCache = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            saveEncodedValue(context, "device_data", "android_id", androidIdCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidIdCache == null ? "" : androidIdCache.trim();
    }


    public static String getImsi(Context context) {
        // A null check rather than an emptiness check: once imsiCache is set, even to "" after a
        // missing SIM or permission, it is returned for the rest of the process.
        if (imsiCache != null) {
            DebugLog.log("DeviceUtils", "imsi不为null imsi：" + imsiCache);
            return imsiCache;
        }
        String imsi = "";
        try {
            imsi = getStoredValue(context, "device_data", "imsi", "");
            // 含有@的保存值视为无效，从sp中删除
            if (!TextUtils.isEmpty(imsi)) {
                // A stored value containing "@" is discarded from preferences, and the code falls
                // through to a fresh read.
                if (!imsi.contains("@")) {
                    imsiCache = imsi;
                    DebugLog.log("DeviceUtils", "返回sp保存imsi：" + imsiCache);
                    return imsi;
                } else {
                    PrefsUtil.remove(context, "device_data", "imsi");
                }
            }

            // Reads the IMSI only when a SIM is present, the phone permission is held and the SDK
            // is below 29; otherwise imsi stays empty and that empty value is cached.
            if (hasSimCard(context) && PermissionUtils.hasPhonePermission(context) && !isAndroid10OrAbove()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    // Returns without setting imsiCache, so a later call tries again.
                    return "";
                }
                imsi = tm.getSubscriberId();
                if (imsi == null) {
                    imsi = "";
                }
                saveEncodedValue(context, "device_data", "imsi", imsi);
            } else {
                DebugLog.log("DeviceUtils", "手机没有安装sim卡 或者没有设备信息权限 或者安卓10以上设备 不读取imsi");
            }
            imsiCache = imsi;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception path also leaves imsiCache unset, allowing a retry.
            return "";
        }

        return imsi;
    }

    public static int getOperatorType(Context context) {
        if (context == null) {
            return 0;
        }
        if (operatorType != -1) {
            return operatorType;
        }

        try {
            // getImsi may return a cached empty value. In that case this method returns 0 without
            // caching, and operatorType stays -1.
            String imsi = getImsi(context);
            if (!TextUtils.isEmpty(imsi)) {
                // Matches on the leading country/network digits of the IMSI. For example,
                // "460011234567890" starts with "46001" and gives 2. An IMSI matching none of the
                // prefixes caches 0.
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    operatorType = 1;
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    operatorType = 2;
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    operatorType = 3;
                } else {
                    operatorType = 0;
                }
                return operatorType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String getIpAddress2(Context context) {
        if (context == null) {
            return "";
        }
        // Only a non-empty address is cached, so a failed or disconnected lookup is repeated on
        // every call.
        if (!TextUtils.isEmpty(ipAddressCache)) {
            return ipAddressCache;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // On mobile data, returns the first non-loopback IPv4 address found across all
                // interfaces, in the order NetworkInterface lists them.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                                .hasMoreElements(); ) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf
                                    .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress()
                                        && inetAddress instanceof Inet4Address) {
                                    return ipAddressCache = inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifimanager != null) {
                        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                        // The Wi-Fi address arrives packed in an int and is unpacked by intToIp. A
                        // null WifiInfo throws here and is caught below, which returns "".
                        int ipAddress = wifiInfo.getIpAddress();
                        return ipAddressCache = intToIp(ipAddress);

                    }
                    ipAddressCache = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getFormattedMac(Context context) {
        String mac = getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        // A value that already has colons is returned unchanged. Otherwise a colon goes after
        // every second character except the last, so "aabbccddeeff" becomes "aa:bb:cc:dd:ee:ff".
        if (mac.contains(":")) {
            return mac;
        }
        try {
            int length = mac.length();
            char[] arr = mac.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; ) {
                sb.append(arr[i]);
                i++;
                if (i % 2 == 0 && i < length) {
                    sb.append(":");
                }
            }
            mac = sb.toString();
        } catch (Throwable t) {

        }
        return mac;
    }

    /**
     * 带冒号的mac地址 比如 xx:xx:xx:xx:xx:xx
     */
    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        // Caches under macCache and the "mac_address" preference, separate from
        // getWifiMacAddress's colon-free value under "mac".
        if (!TextUtils.isEmpty(macCache)) {
            return macCache;
        }
        String mac = "";
        if (context == null) {
            return "";
        }
        mac = getStoredValue(context, "device_data", "mac_address", "");

        try {
            if (TextUtils.isEmpty(mac)) {
                Context appCon = context.getApplicationContext();
                WifiManager wifi = (WifiManager) appCon.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
                if (mac != null) {
                    // Strips dots but keeps colons, then lowercases. The normalized value is
                    // stored before the placeholder check below, so "02:00:00:00:00:00" itself can
                    // be persisted.
                    mac = mac.replaceAll("\\.", "");
                    mac = mac.toLowerCase(Locale.US).trim();
                    saveEncodedValue(context, "device_data", "mac_address", mac);
                } else {
                    mac = "";
                }
            }
        } catch (Exception e) {
            mac = "";
        }
        // When the Wi-Fi API reports this fixed value, the wlan0 hardware address is read instead.
        // A null result from that becomes "" in macCache.
        if ("02:00:00:00:00:00".equals(mac)) {
            mac = getWlanMacColon(context);
        }
        macCache = (mac == null ? "" : mac.trim());
        return macCache;
    }

    /**
     * wlan0 接口的 mac地址,以冒号分割
     */
    public static String getWlanMacColon(Context context) {
        // Below API 21 this returns null without trying. getMacAddress turns that null into "".
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        try {
            Enumeration<NetworkInterface> allNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface nif : Collections.list(allNetworkInterfaces)) {
                if (!"wlan0".equals(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is written as two uppercase hex digits plus a colon. For example,
                    // bytes 0x1A,0x2B give "1A:2B:", then "1A:2B" after trimming the last colon,
                    // then "1a:2b".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString();
                String macAddress = mac.toLowerCase(Locale.US);
                macAddress = macAddress.trim();
                if (!TextUtils.isEmpty(macAddress)) {
                    saveEncodedValue(context, "device_data", "mac_address", macAddress);
                }
                // Returns at the first wlan0 interface that has a hardware address. If none has
                // one, the loop ends and null is returned.
                return macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getWifiMacAddress(Context ctx) {
        if (!TextUtils.isEmpty(wifiMacCache)) {
            return wifiMacCache;
        }
        String mac = "";
        if (ctx == null) {
            return "";
        }
        mac = getStoredValue(ctx, "device_data", "mac", "");
        // wifiMacCache is assigned the stored value even when it is empty. The emptiness check at
        // the top therefore still triggers a fresh read on the next call.
        wifiMacCache = mac;
        try {
            if (TextUtils.isEmpty(mac)) {
                Context appCon = ctx.getApplicationContext();
                WifiManager wifi = (WifiManager) appCon.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    wifiMacCache = info.getMacAddress();
                }
                if (wifiMacCache != null) {
                    // Removes both colons and dots, so the result is bare lowercase hex such as
                    // "aabbccddeeff".
                    wifiMacCache = wifiMacCache.replaceAll(":", "");
                    wifiMacCache = wifiMacCache.replaceAll("\\.", "");
                    wifiMacCache = wifiMacCache.toLowerCase(Locale.US).trim();
                    saveEncodedValue(ctx, "device_data", "mac", wifiMacCache);
                } else {
                    wifiMacCache = "";
                }
            }
        } catch (Exception e) {
            wifiMacCache = "";
        }

        // The colon-free form of the fixed placeholder address triggers the same wlan0 fallback as
        // in getMacAddress.
        if ("020000000000".equals(wifiMacCache)) {
            wifiMacCache = getWlanMacHex(ctx);
        }
        return wifiMacCache == null ? "" : wifiMacCache.trim();
    }

    /**
     * wlan0 接口的 mac地址，不带冒号
     * Wifi mac获取失败时使用
     */
    public static String getWlanMacHex(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        try {
            Enumeration<NetworkInterface> allNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface nif : Collections.list(allNetworkInterfaces)) {
                if (!"wlan0".equals(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Same as getWlanMacColon but with no separator. The colon removal below has
                    // nothing to remove, and the value is saved under the "mac" key.
                    res1.append(String.format("%02X", b));
                }
                String mac = res1.toString();
                String macAddress = mac.replaceAll(":", "");
                macAddress = macAddress.toLowerCase(Locale.US);
                macAddress = macAddress.trim();
                if (!TextUtils.isEmpty(macAddress)) {
                    saveEncodedValue(context, "device_data", "mac", macAddress);
                }
                return macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveEncodedValue(Context context, String sp, String key, String value) {
        // Empty values are never written, so failed lookups do not overwrite or create preference
        // entries.
        if (TextUtils.isEmpty(sp) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            DebugLog.log("DeviceUtils", "saveEncodeValueToSp key:" + key + ",value:" + value + " return");
            return;
        }
        String encodeValue = AesCipher.encrypt("DEFAULTENCODEKEY", value);
        // Writes only when encryption produced a non-empty string; otherwise the preference keeps
        // its previous content.
        if (!TextUtils.isEmpty(encodeValue)) {
            PrefsUtil.putString(context, sp, key, encodeValue);
            DebugLog.log("DeviceUtils", "saveEncodeValueToSp key:" + key + ",value:" + value + ",encodeValue:" + encodeValue);
        }

    }

    public static String getStoredValue(Context context, String sp, String key, String valueDefault) {
        if (TextUtils.isEmpty(sp) || TextUtils.isEmpty(key)) {
            return "";
        }
        // valueDefault is returned by PrefsUtil when the key is absent. That default then goes
        // through the same decryption path as a stored value.
        String encodeValue = PrefsUtil.getString(context, sp, key, valueDefault);
        if (TextUtils.isEmpty(encodeValue)) {
            DebugLog.log("DeviceUtils", "getDecodeValueFromSp key:" + key + " value is empty");
            return "";
        } else {
            DebugLog.log("DeviceUtils", "getDecodeValueFromSp key:" + key + ",value:" + encodeValue);
        }
        String decodeValue = AesCipher.decrypt("DEFAULTENCODEKEY", encodeValue);
        DebugLog.log("DeviceUtils", "getDecodeValueFromSp key:" + key + ",value:" + encodeValue + ",decodeValue:" + decodeValue);
        // A stored value that does not decrypt is treated as plaintext. It is rewritten in
        // encrypted form and returned as read, so later calls take the decryption path.
        if (TextUtils.isEmpty(decodeValue)) {
            // 做一个兼容，如果之前是没有加密的值
            DebugLog.log("DeviceUtils", key + " not encode save encode value:" + encodeValue);
            saveEncodedValue(context, sp, key, encodeValue);
            return encodeValue;
        }
        return decodeValue;
    }

    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int simState = telephonyManager.getSimState();
                // Every state except UNKNOWN and ABSENT counts as a SIM being present, including
                // locked states such as PIN_REQUIRED.
                switch (simState) {
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                    case TelephonyManager.SIM_STATE_ABSENT:
                        break;
                    default:
                        result = true;
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String getSystemProperty(String key) {
        String value = null;
        try {
            // Calls the non-public android.os.SystemProperties.get(String) through reflection. Any
            // failure leaves value null.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isBrand(String brand) {
        String deviceBrand = getSystemProperty("ro.product.brand");
        // A null or empty property counts as no match, whatever brand is passed.
        if (TextUtils.isEmpty(deviceBrand)) {
            return false;
        }
        return deviceBrand.equalsIgnoreCase(brand);
    }

    public static int getScreenOrientation(Context context) {
        // After the first landscape or portrait result, the cached value is returned for good.
        // Other orientation values leave 0, so the next call reads the configuration again.
        if (screenOrientation != 0) {
            return screenOrientation;
        }
        if (context == null) {
            return screenOrientation;
        }
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    screenOrientation = 2;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    screenOrientation = 1;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenOrientation;
    }

    public static long getTargetSdkVersion(Context context) {
        try {
            // Re-reads applicationInfo on every call with a context. A null context returns
            // whatever was read last, initially 0.
            if (context != null) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                targetSdkVersion = applicationInfo.targetSdkVersion;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static String[] getLatLng(Context context) {
        LocationUtils.LocationInfo locationInfo = LocationUtils.getLocationInfo(context);
        // A null location gives "0" for both values. A reading of exactly 0.0 is also normalized
        // to "0", so both cases produce the same strings.
        String lat = locationInfo != null ? String.valueOf(locationInfo.getLatitude()) : "0";
        String lng = locationInfo != null ? String.valueOf(locationInfo.getLongitude()) : "0";
        if (TextUtils.equals(lat, "0.0")) {
            lat = "0";
        }
        if (TextUtils.equals(lng, "0.0")) {
            lng = "0";
        }
        return new String[]{lat, lng};
    }

    public static boolean isAndroid10OrAbove() {
        // SDK_INT 29 and higher, which is Android 10 onward.
        return Build.VERSION.SDK_INT > 28;
    }


}
