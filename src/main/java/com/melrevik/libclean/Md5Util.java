/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and formats it as
 * lowercase hexadecimal.
 */
package com.melrevik.libclean;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Returns null for null or empty input and when MD5 is unavailable. Otherwise it returns a
     * 32-character string with two hex digits per byte.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Bytes are signed, so -1 becomes 255 and prints as ff. Values below 16 get a
                // leading zero, so 5 prints as 05.
                int val = hash[i];
                if (val < 0) {
                    val += 256;
                }
                if (val < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(val));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
