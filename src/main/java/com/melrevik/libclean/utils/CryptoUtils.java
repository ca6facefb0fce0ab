package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrevik.libclean.security.SecJob;

/**
 * String helpers of the cleaner: the rules database's and store's encrypted columns (through the
 * native {@link SecJob}), URL characters, and small app and click checks.
 */
public class CryptoUtils {

    private static final int FAST_CLICK_MS = 500;
    private static final String CLEAN_APP_PACKAGE = "com.zs.clean";
    private static long lastClickTime;

    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return SecJob.decrypt(AppContextHolder.getContext(), text, key, SecJob.MODE_1);
    }

    public static String decrypt(String text) {
        return decrypt(text, null);
    }

    public static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return SecJob.encrypt(AppContextHolder.getContext(), text, key, SecJob.MODE_1);
    }

    /** True for a character that a URL can't carry as it is (spaces, non-ASCII, quotes...). */
    public static boolean needsEncoding(char c) {
        return c <= ' ' || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0;
    }

    public static boolean isTextFileName(String fileName) {
        return !TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".txt") && !fileName.startsWith(".");
    }

    /** True when called again within 500 ms of the last call that returned false. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isCleanAppInstalled() {
        return AppContextHolder.isAppInstalled(CLEAN_APP_PACKAGE);
    }

    public static void openPackage(String packageName) {
        Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
