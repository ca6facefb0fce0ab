/*
 * Reads HarmonyOS identity values by reflection, so the code runs on any Android device.
 * getHarmonyOsVersion reads one system property through getSystemProperty, which calls
 * android.os.SystemProperties.get. getHarmonyOsBrand calls getOsBrand on a vendor class. Both
 * catch every Throwable, so where these classes are absent they return the default or an empty
 * string.
 */
package com.zalbevan.os.shell.device;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class HarmonyHelper {


    /**
     * 运行设置的系统变量 //从系统级别来获取鸿蒙的版本号
     *
     * @return 鸿蒙版本号
     */
    public static String getHarmonyOsVersion() {
        String harmonyOsv = getSystemProperty("hw_sc.build.platform.version", "");
        DebugLog.logWithTag("HarmonyHelper", "harmonyOsv: " + harmonyOsv);

        return harmonyOsv;
    }

    /**
     * 运行设置的系统变量
     *
     * @param property     系统变量名
     * @param defaultValue 读取失败或为空时的返回值
     * @return 系统变量值
     */
    public static String getSystemProperty(String property, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored; an empty property falls
            // back to defaultValue the same way a failure does.
            String value = (String) get.invoke(clz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取鸿蒙的 OsBrand
     *
     * @return OsBrand，失败时为空字符串
     */
    public static String getHarmonyOsBrand() {
        try {
            @SuppressLint("PrivateApi") Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            // A null from getOsBrand is returned as is; only a thrown error yields the empty
            // string.
            String osName = (String) getOsBrand.invoke(buildExClass);
            DebugLog.logWithTag("HarmonyHelper", "osName: " + osName);
            return osName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
