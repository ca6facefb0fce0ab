/*
 * Identifies the device's vendor system build and its version for reporting. The brand comes from
 * the ro.product.brand system property and is compared, ignoring case, with a fixed list of brand
 * constants. Each known brand maps to a build name and to the system property that holds its
 * version, and that text is trimmed to start at its first digit. fillDeviceInfo collects the
 * model, app version and the build pair into a string map.
 */
package com.seltarel.light2345.baseservice.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class RomInfoUtils {
    /**
     * Brands are compared with equalsIgnoreCase, so the mixed letter case of these constants does
     * not matter.
     */
    private static final String VENDOR_XIAOMI = "Xiaomi";
    private static final String VENDOR_HUAWEI = "huawei";
    private static final String VENDOR_HONOR = "honor";
    private static final String VENDOR_OPPO = "oppo";
    private static final String VENDOR_VIVO = "vivo";
    private static final String VENDOR_MEIZU = "Meizu";
    private static final String VENDOR_LETV = "letv";
    private static final String VENDOR_COOLPAD = "coolpad";
    private static final String VENDOR_KOOBEE = "koobee";
    private static final String VENDOR_GIONEE = "gionee";
    private static final String VENDOR_LEPHONE = "lephone";

    /**
     * Fixed names returned to callers as the build name; they are not read from the device.
     */
    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_EUI = "EUI";
    private static final String ROM_FLYME = "Flyme OS";
    private static final String ROM_FUNTOUCH = "Funtouch OS";
    private static final String ROM_COLOR_OS = "Color OS";
    private static final String ROM_AMIGO = "Amigo";
    private static final String ROM_COOLUI = "CoolUI";
    private static final String ROM_DIDO = "Dido";
    private static final String ROM_LE_360UI = "LE_360UI";

    /**
     * System property keys that hold the version for a given brand; several brands share
     * PROP_DISPLAY_ID or PROP_EMUI_VERSION.
     */
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_INCREMENTAL_VERSION = "ro.build.version.incremental";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";
    private static final String PROP_VIVO_DISPLAY_ID = "ro.vivo.os.build.display.id";
    private static final String PROP_OPPO_ROM_VERSION = "ro.build.version.opporom";
    private static final String PROP_LETV_RELEASE_VERSION = "ro.letv.release.version";
    private static final String PROP_UI_VERSION = "ro.build.uiversion";
    private static final String PROP_KOOBEE_VERSION = "ro.product.system.version";
    private static final String PROP_BRAND = "ro.product.brand";

    private static final String OS_ANDROID = "Android";

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Always "Android", with no device lookup.
     */
    public static String getOsName() {
        return OS_ANDROID;
    }

    public static String getRomName() {
        // Brands are tested in this order and the first match wins. Each test reads the brand
        // property again, so an unknown brand costs eleven reflective lookups before returning "".
        if (isBrand(VENDOR_VIVO)) {
            return ROM_FUNTOUCH;
        }
        if (isBrand(VENDOR_OPPO)) {
            return ROM_COLOR_OS;
        }
        if (isBrand(VENDOR_HUAWEI)) {
            return ROM_EMUI;
        }
        // Two brand constants map to the same build name.
        if (isBrand(VENDOR_HONOR)) {
            return ROM_EMUI;
        }
        if (isBrand(VENDOR_XIAOMI)) {
            return ROM_MIUI;
        }
        if (isBrand(VENDOR_GIONEE)) {
            return ROM_AMIGO;
        }
        if (isBrand(VENDOR_MEIZU)) {
            return ROM_FLYME;
        }
        if (isBrand(VENDOR_KOOBEE)) {
            return ROM_DIDO;
        }
        if (isBrand(VENDOR_LEPHONE)) {
            return ROM_LE_360UI;
        }
        if (isBrand(VENDOR_LETV)) {
            return ROM_EUI;
        }
        if (isBrand(VENDOR_COOLPAD)) {
            return ROM_COOLUI;
        }

        // An unknown or unreadable brand yields an empty name.
        return "";
    }

    public static String getRomVersion() {
        // Follows the same brand order as getRomName. The chosen property goes through
        // formatVersion, so a missing property gives "".
        if (isBrand(VENDOR_VIVO)) {
            return formatVersion(getSystemProperty(PROP_VIVO_DISPLAY_ID));
        }
        if (isBrand(VENDOR_OPPO)) {
            return formatVersion(getSystemProperty(PROP_OPPO_ROM_VERSION));
        }
        if (isBrand(VENDOR_HUAWEI)) {
            return formatVersion(getSystemProperty(PROP_EMUI_VERSION));
        }
        if (isBrand(VENDOR_HONOR)) {
            return formatVersion(getSystemProperty(PROP_EMUI_VERSION));
        }
        if (isBrand(VENDOR_XIAOMI)) {
            return formatVersion(getSystemProperty(PROP_INCREMENTAL_VERSION));
        }
        if (isBrand(VENDOR_GIONEE)) {
            return formatVersion(getSystemProperty(PROP_DISPLAY_ID));
        }
        if (isBrand(VENDOR_MEIZU)) {
            return formatVersion(getSystemProperty(PROP_DISPLAY_ID));
        }
        if (isBrand(VENDOR_KOOBEE)) {
            return formatVersion(getSystemProperty(PROP_KOOBEE_VERSION));
        }
        if (isBrand(VENDOR_LEPHONE)) {
            return formatVersion(getSystemProperty(PROP_UI_VERSION));
        }
        if (isBrand(VENDOR_LETV)) {
            return formatVersion(getSystemProperty(PROP_LETV_RELEASE_VERSION));
        }
        // VENDOR_COOLPAD has no version property here, so it returns "" just like an unknown
        // brand.
        if (isBrand(VENDOR_COOLPAD)) {
            return "";
        }

        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Name and version come from the single matching branch, so the two can never describe
     * different brands, as they could across separate getRomName and getRomVersion calls.
     */
    public static Pair<String, String> getRomNameAndVersion() {
        if (isBrand(VENDOR_VIVO)) {
            return new Pair<>(ROM_FUNTOUCH, formatVersion(getSystemProperty(PROP_VIVO_DISPLAY_ID)));
        }
        if (isBrand(VENDOR_OPPO)) {
            return new Pair<>(ROM_COLOR_OS, formatVersion(getSystemProperty(PROP_OPPO_ROM_VERSION)));
        }
        if (isBrand(VENDOR_HUAWEI)) {
            return new Pair<>(ROM_EMUI, formatVersion(getSystemProperty(PROP_EMUI_VERSION)));
        }
        if (isBrand(VENDOR_HONOR)) {
            return new Pair<>(ROM_EMUI, formatVersion(getSystemProperty(PROP_EMUI_VERSION)));
        }
        if (isBrand(VENDOR_XIAOMI)) {
            return new Pair<>(ROM_MIUI, formatVersion(getSystemProperty(PROP_INCREMENTAL_VERSION)));
        }
        if (isBrand(VENDOR_GIONEE)) {
            return new Pair<>(ROM_AMIGO, formatVersion(getSystemProperty(PROP_DISPLAY_ID)));
        }
        if (isBrand(VENDOR_MEIZU)) {
            return new Pair<>(ROM_FLYME, formatVersion(getSystemProperty(PROP_DISPLAY_ID)));
        }
        if (isBrand(VENDOR_KOOBEE)) {
            return new Pair<>(ROM_DIDO, formatVersion(getSystemProperty(PROP_KOOBEE_VERSION)));
        }
        if (isBrand(VENDOR_LEPHONE)) {
            return new Pair<>(ROM_LE_360UI, formatVersion(getSystemProperty(PROP_UI_VERSION)));
        }
        if (isBrand(VENDOR_LETV)) {
            return new Pair<>(ROM_EUI, formatVersion(getSystemProperty(PROP_LETV_RELEASE_VERSION)));
        }
        if (isBrand(VENDOR_COOLPAD)) {
            // Known name with an empty version.
            return new Pair<>(ROM_COOLUI, "");
        }
        // Never returns null; unknown brands get two empty strings.
        return new Pair<>("", "");
    }

    /**
     * Returns the part of the version string starting at its first digit.
     */
    private static String formatVersion(String version) {
        // For example, "V11.0.3" becomes "11.0.3". Text with no digit, such as "beta", comes back
        // whole because position stays 0. Null or empty input gives "".
        String result = "";

        if (!TextUtils.isEmpty(version)) {
            try {
                int position = 0;
                for (int i = 0; i < version.length(); i++) {
                    char c = version.charAt(i);
                    if (Character.isDigit(c)) {
                        position = i;
                        break;
                    }
                }
                result = version.substring(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getSystemProperty(String propName) {
        String line = null;
        Class clazz;
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure is
            // printed and null is returned, which callers treat the same as empty through
            // TextUtils.isEmpty.
            clazz = Class.forName("android.os.SystemProperties");
            Method getLineMethod = clazz.getMethod("get", String.class);
            // get(String) is static, hence the null receiver.
            line = (String) getLineMethod.invoke(null, propName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    private static boolean isBrand(String value) {
        String brand = getSystemProperty(PROP_BRAND);
        // An empty or unreadable brand matches no constant.
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(value);
    }

    /**
     * Fills the given map in place and returns it, or returns a new map when given null; existing
     * entries under these keys are overwritten.
     */
    public static HashMap<String, String> fillDeviceInfo(HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }

        map.put("phoneModel", getModel());
        map.put("versionName", AppGlobals.versionName);
        // When hot patching is enabled, originVersionName from PackageUtils is added next to
        // AppGlobals.versionName.
        if (MagicianUpdateHelper.isHotPatchEnabled()) {
            map.put("originVersionName", PackageUtils.getAppVersionName(AppContextHolder.getApplication2()));
        }

        // romName and romVersion may be empty strings for an unknown brand.
        Pair<String, String> pair = getRomNameAndVersion();
        if (pair != null) {
            map.put("romName", pair.first);
            map.put("romVersion", pair.second);
        }

        return map;
    }
}
