/*
 * Identifies the vendor ROM name and version from system properties, and offers device-state
 * checks: root via an "su" file in PATH, Xposed via the main thread's stack, ADB, screen state and
 * SDK level. detectRom fills the static romName and romVersion once, and getRomName and
 * getRomVersion trigger it lazily and share its result. Detection tries the 360 properties first,
 * then the YunOS property, then maps ro.product.brand to a ROM name and a version property.
 * Nothing is synchronized.
 */
package com.melrevik.libclean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * 关于 ROM 的一些工具类
 */
public class RomUtils {

    private static final String BRAND_PROP = "ro.product.brand";

    // vivo
    private static final String VIVO_BRAND = "vivo";

    private static final String DISPLAY_ID_PROP = "ro.build.display.id";
    private static final String VIVO_DISPLAY_ID_PROP = "ro.vivo.os.build.display.id";

    // xiaomi
    private static final String XIAOMI_BRAND = "xiaomi";

    private static final String MIUI_VERSION_PROP = "ro.build.version.incremental";

    private static final String XIAOMI_BRAND_ROM_NAME = "MIUI";

    // huawei
    private static final String HUAWEI_BRAND = "huawei";

    // honor
    private static final String HONOR_BRAND = "honor";

    private static final String EMUI_NAME = "EMUI";
    private static final String FUNTOUCH_OS_NAME = "Funtouch OS";
    private static final String EMUI_LABEL = "EMUI";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String EMUI_VERSION_PROP_ALT = "ro.build.version.emui";

    // meizu
    private static final String MEIZU_BRAND = "meizu";
    private static final String FLYME_OS_NAME = "Flyme OS";

    // oppo
    private static final String OPPO_BRAND = "oppo";
    private static final String OPPO_ROM_VERSION_PROP = "ro.build.version.opporom";
    private static final String COLOR_OS_NAME = "Color OS";

    // gionee
    private static final String GIONEE_BRAND = "gionee";

    private static final String AMIGO_NAME = "Amigo";

    // koobee
    private static final String KOOBEE_BRAND = "koobee";

    private static final String DIDO_NAME = "Dido";

    private static final String DIDO_VERSION_PROP = "ro.product.system.version";

    // 360os
    private static final String ROM_360_NAME = "360os";

    private static final String QIKU_VERSION_PROP = "ro.qiku.version.release";

    private static final String YULONG_VERSION_PROP = "ro.yulong.version.release";

    // Smartisan
    private static final String SMARTISAN_BRAND = "smartisan";
    private static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";
    private static final String SMARTISAN_OS_NAME = "smartisan os";

    // yun os
    private static final String YUNOS_NAME = "yunos";
    private static final String YUNOS_VERSION_PROP = "ro.yunos.version";

    /**
     * "" means no ROM was recognized. It stays that way for unmatched brands, or when detection
     * throws.
     */
    private static String romName = "";
    private static String romVersion = "";
    /**
     * Set at the end of detectRom even after a caught exception, so detection runs once per
     * process unless first calls race.
     */
    private static boolean initialized = false;

    /**
     * 0 marks "not read yet"; Build.VERSION.SDK_INT is never 0.
     */
    private static int cachedSdkVersion = 0;
    private static String androidRelease = null;

    /**
     * 判断当前设备是否 ROOT
     */
    public static boolean isRooted() {
        // Checks only whether a file named "su" exists in each PATH directory. Example: PATH
        // "/sbin:/system/bin" tests "/sbin/su" and "/system/bin/su". A null or empty PATH gives
        // false.
        final List<String> paths = getSystemPathDirs();
        if (paths != null) {
            for (String path : paths) {
                File fileRoot = new File(path + "/su");
                if (fileRoot.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> getSystemPathDirs() {
        String systemPath = System.getenv("PATH");

        if (TextUtils.isEmpty(systemPath)) {
            return null;
        }

        String[] pathsArr = systemPath.split(":");
        return Arrays.asList(pathsArr);
    }

    /**
     * 获取 ROM 名字
     */
    public static String getRomName() {
        if (!initialized) {
            detectRom();
        }

        return romName;
    }

    public static boolean isScreenOn() {
        Context context = AppContextHolder.getContext();
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Above API 19 it uses isInteractive, which first appeared in API 20; older versions fall
        // back to isScreenOn. A null PowerManager gives false.
        return (manager != null)
                && ((Build.VERSION.SDK_INT > 19)
                ? manager.isInteractive()
                : manager.isScreenOn());
    }


    private static void detectRom() {
        try {
            Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClazz.getMethod("get", String.class);

            // 先判断是否是奇虎360的 OS，再判断是不是 YunOS 系统
            if (!tryQikuProps(get) && !tryYunosProp(get)) {

                // 取出品牌后与上面的品牌进行比较，找出属于那一个 OEM 厂商生产的手机，再根据对应的关于判断 ROM 属性的方法获取相应的值
                String brand = (String) get.invoke(null, BRAND_PROP);

                String prop = null;

                // An empty brand leaves romName as "" and prop null, so no version is read.
                if (!TextUtils.isEmpty(brand)) {
                    switch (brand.toLowerCase()) {
                        case VIVO_BRAND: {
                            romName = FUNTOUCH_OS_NAME;
                            prop = VIVO_DISPLAY_ID_PROP;
                            break;
                        }
                        case OPPO_BRAND: {
                            romName = COLOR_OS_NAME;
                            prop = OPPO_ROM_VERSION_PROP;
                            break;
                        }
                        case HUAWEI_BRAND: {
                            romName = EMUI_LABEL;
                            prop = EMUI_VERSION_PROP;
                            break;
                        }
                        case HONOR_BRAND: {
                            romName = EMUI_LABEL;
                            prop = EMUI_VERSION_PROP;
                            break;
                        }
                        case XIAOMI_BRAND: {
                            romName = XIAOMI_BRAND_ROM_NAME;
                            prop = MIUI_VERSION_PROP;
                            break;
                        }
                        case GIONEE_BRAND: {
                            romName = AMIGO_NAME;
                            prop = DISPLAY_ID_PROP;
                            break;
                        }
                        case MEIZU_BRAND: {
                            romName = FLYME_OS_NAME;
                            prop = DISPLAY_ID_PROP;
                            break;
                        }
                        case KOOBEE_BRAND: {
                            romName = DIDO_NAME;
                            prop = DIDO_VERSION_PROP;
                            break;
                        }
                        case SMARTISAN_BRAND: {
                            romName = SMARTISAN_OS_NAME;
                            prop = SMARTISAN_VERSION_PROP;
                            break;
                        }
                        // An unknown brand clears both values, and prop stays null.
                        default: {
                            romName = "";
                            romVersion = "";
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(prop)) {
                    String version = (String) get.invoke(null, prop);
                    if (!TextUtils.isEmpty(version)) {
                        // 版本号从第一个数字开始截取
                        for (int i = 0; i < version.length(); i++) {
                            char c = version.charAt(i);
                            if (Character.isDigit(c)) {
                                romVersion = version.substring(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialized = true;
    }

    /**
     * 获取 ROM 版本
     */
    public static String getRomVersion() {
        if (!initialized) {
            detectRom();
        }

        return romVersion;
    }

    /**
     * 获取 android 的版本
     */
    public static int getSdkVersion() {
        if (cachedSdkVersion == 0) {
            cachedSdkVersion = Build.VERSION.SDK_INT;
        }
        return cachedSdkVersion;
    }

    public static String getAndroidRelease() {
        if (androidRelease == null) {
            androidRelease = Build.VERSION.RELEASE;
        }

        return androidRelease;
    }

    public static boolean isXposedInstalled() {
        try {
            // Snapshots the main thread's current stack, even when called from another thread, and
            // scans it from the outermost frame inward. The substring match is case-sensitive. An
            // exception gives false.
            StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
            for (int i = stackTraceElements.length - 1; i >= 0; --i) {
                String className = stackTraceElements[i].getClassName();
                if (className.contains("XposedBridge") || className.contains("xposed")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    @SuppressLint("InlinedApi")
    public static boolean isAdbEnabled() {
        try {
            // The return value is discarded; the call only fills the SDK cache.
            getSdkVersion();
            Context context = AppContextHolder.getContext();
            // Reads the ADB_ENABLED key through Settings.Secure. A missing setting throws
            // SettingNotFoundException, which is caught and gives false.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSdkAbove(int fromSdk) {
        // Strictly greater, and non-positive input always gives false. Example on API 28:
        // isSdkAbove(28) is false and isSdkAbove(27) is true.
        return fromSdk > 0 && Build.VERSION.SDK_INT > fromSdk;
    }

    private static boolean tryYunosProp(Method get) {
        if (get == null) {
            return false;
        }

        try {
            String version = (String) get.invoke(null, YUNOS_VERSION_PROP);
            // A whitespace-only value counts as absent. The stored version is the untrimmed
            // original.
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                romName = YUNOS_NAME;
                romVersion = version;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean tryQikuProps(Method get) {
        if (get == null) {
            return false;
        }

        try {
            // ro.qiku.version.release is tried before ro.yulong.version.release, and the first
            // non-blank one wins.
            String version = (String) get.invoke(null, QIKU_VERSION_PROP);
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                romName = ROM_360_NAME;
                romVersion = version;
                return true;
            }

            version = (String) get.invoke(null, YULONG_VERSION_PROP);
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(version.trim())) {
                romName = ROM_360_NAME;
                romVersion = version;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
