/*
 * Picks which native ABI to use from a list of candidates by matching them against the device's
 * own ABI lists. On API 21 and above it asks the runtime through reflection whether the process is
 * 64-bit, then searches only the matching Build list. Below 21 it checks Build.CPU_ABI and
 * CPU_ABI2.
 */
package com.galdetix.magician.loader.api;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;

public class CpuAbiUtils {

    /**
     * Calls VMRuntime.getRuntime().is64Bit() through reflection. Any failure, or an API level
     * below 21, yields false, which sends the caller to the 32-bit list.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean is64BitRuntime() {
        boolean is64Bit = false;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                Class<?> runtimeClazz = Class.forName("dalvik.system.VMRuntime");
                Method getRuntime = runtimeClazz.getMethod("getRuntime", new Class<?>[0]);
                Method is64BitRuntime = runtimeClazz.getMethod("is64Bit", new Class<?>[0]);
                is64Bit = (boolean) (Boolean) is64BitRuntime.invoke(getRuntime.invoke(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is64Bit;
    }

    /**
     * The device's order decides, not abiList's order. With a device list of arm64-v8a then x86_64
     * and an abiList of x86_64 then arm64-v8a, the result is arm64-v8a. Returns "" for a null or
     * empty list, or when nothing matches.
     */
    public static String chooseSupportedAbi(List<String> abiList) {
        String targetAbi = "";
        if (abiList == null || abiList.size() <= 0) {
            return targetAbi;
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (is64BitRuntime()) {
                String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
                for (String abi : supported64BitAbis) {
                    if (abiList.contains(abi)) {
                        targetAbi = abi;
                        break;
                    }
                }
            } else {
                String[] supported32BitAbis = Build.SUPPORTED_32_BIT_ABIS;
                for (String abi : supported32BitAbis) {
                    if (abiList.contains(abi)) {
                        targetAbi = abi;
                        break;
                    }
                }
            }
        } else {
            String  [] supported32BitAbis = new String[]{
                    Build.CPU_ABI, Build.CPU_ABI2 };
            for (String abi : supported32BitAbis) {
                if (abiList.contains(abi)) {
                    targetAbi = abi;
                    break;
                }
            }
        }
        return targetAbi;
    }

}
