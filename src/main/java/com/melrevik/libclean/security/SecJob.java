/*
 * Wraps native byte-array routines in string helpers: encrypt sends the UTF-8 bytes of text and
 * key to O000000o, decrypt sends them to o000000O, and each decodes the returned bytes as UTF-8.
 * Empty text returns an empty string without any native call.
 */
package com.melrevik.libclean.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.utils.SoLoader;

import java.io.UnsupportedEncodingException;

public class SecJob {

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    private static final String TAG = "SecJob";

    static {
        // A static initializer runs once, when the class is first initialized, so this load call
        // comes before any native method here can run.
        SoLoader.load("marketsec-mk-2345");
    }

    public static native boolean o000000o(Context context);

    public static native byte[] O000000o(Context context, byte[] text, byte[] key, int mode);

    public static native byte[] o000000O(Context context, byte[] text, byte[] key, int mode);

    @NonNull
    public static String encrypt(Context context, @NonNull String text, int mode) {
        return encrypt(context, text, null, mode);
    }

    @NonNull
    public static String decrypt(Context context, @NonNull String text, int mode) {
        return decrypt(context, text, null, mode);
    }

    @NonNull
    public static String encrypt(Context context, @NonNull String text, String key, int mode) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // A null or empty key becomes a null array, not an empty one, so the native side
                // gets the same value for both. The three-argument overloads rely on this by
                // passing null.
                byte[] encrypt = O000000o(context, text.getBytes("UTF-8"),
                        !TextUtils.isEmpty(key) ? key.getBytes("UTF-8") : null, mode);
                return new String(encrypt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @NonNull
    public static String decrypt(Context context, @NonNull String text, String key, int mode) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] decrypt = o000000O(context, text.getBytes("UTF-8"),
                        !TextUtils.isEmpty(key) ? key.getBytes("UTF-8") : null, mode);
                return new String(decrypt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
