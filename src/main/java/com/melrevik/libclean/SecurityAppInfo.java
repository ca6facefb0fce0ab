/*
 * Declares native methods for fetching a key, checking APK and dex hashes, checking signature and
 * package name, and detecting an emulator. The static initializer loads their native library
 * through SoLoader the first time the class is used, before any of these methods can run.
 */
package com.melrevik.libclean;

import android.content.Context;

import com.melrevik.libclean.utils.SoLoader;

public class SecurityAppInfo {

    static {
        SoLoader.load("appinfo-mk-2345");
    }

    /**
     * Returns the key bytes produced by the native code.
     */
    public native static byte[] getSolidKey(Context context);

    public native static boolean checkApkMd5(Context context);

    public native static boolean checkDexMd5(Context context);

    public native static boolean checkSignAndPkgName(Context context);

    public native static boolean isEmulator(Context context);

    private static final String SUFFIX_MIP = "_mip";
    private static final String SUFFIX_X86 = "_x86";
    private static final String SUFFIX_ARM_V7 = "_arm_v7";
    private static final String SUFFIX_ARM = "_arm";

}
