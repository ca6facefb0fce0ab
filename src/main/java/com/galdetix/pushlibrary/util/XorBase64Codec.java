/*
 * Converts text to and from an XOR-then-Base64 form. encodeWithKey XORs the string's bytes with
 * the key's characters, cycling through the key, then Base64-encodes the result without line
 * breaks, and decodeWithKey reverses those steps. An empty string or key gives EMPTY. decode and
 * encode delegate to the keyed methods with a fixed key.
 */
package com.galdetix.pushlibrary.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class XorBase64Codec {

    public static final String EMPTY = "";

    public static String decode(String str) {
        return decodeWithKey(str,EMPTY);
    }

    public static String encode(String str) {
        return encodeWithKey(str,EMPTY);
    }

    public static String decodeWithKey(String str, String key) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return EMPTY;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // not caught here.
        byte[] bts = Base64.decode(str, Base64.DEFAULT);
        int sLen = key.length();
        int l = bts.length;
        byte[] newbts = new byte[bts.length];

        for (int i = 0; i < l; i++) {
            // XOR undoes itself, so applying the same key to encodeWithKey's output restores the
            // original bytes. Those bytes are then read with the platform default charset.
            newbts[i] = (byte) (bts[i] ^ key.charAt(i % sLen));
        }
        return new String(newbts);
    }

    public static String encodeWithKey(String str, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(str)) {
            return EMPTY;
        }
        PushLogger.logDebug("parems str is "+ str);
        if (!TextUtils.isEmpty(str)) {
            byte[] bts = str.getBytes();
            int sLen = key.length();
            int l = bts.length;
            byte[] newbts = new byte[bts.length];

            for (int i = 0; i < l; i++) {
                newbts[i] = (byte) (bts[i] ^ key.charAt(i % sLen));
            }
            try {
                // Flag 2 is Base64.NO_WRAP, which gives a single line with no trailing newline.
                String desStr = new String(Base64.encode(newbts, 2), "utf-8");
                PushLogger.logDebug("encode des is " + desStr);
                return desStr;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return EMPTY;
    }
}
