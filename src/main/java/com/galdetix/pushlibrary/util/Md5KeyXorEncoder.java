/*
 * Obscures the bytes of key by XOR-ing each one with a character of the digest string that
 * WlbMd5Utils builds from str, cycling through that string, and then Base64-encodes the result. An
 * empty str, key or digest gives EMPTY.
 */
package com.galdetix.pushlibrary.util;

import android.text.TextUtils;
import android.util.Base64;

import com.statistic2345.util.encrypt.WlbMd5Utils;

public class Md5KeyXorEncoder {

    public static final String EMPTY = "";

    /**
     * 以str的MD5为密钥,对key的字节做异或后Base64编码
     */
    public static String encodeWithKey(String str, String key) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return EMPTY;
        }
        String md5Key = WlbMd5Utils.md5String(str);
        if (TextUtils.isEmpty(md5Key)) {
            return EMPTY;
        }

        byte[] bts = key.getBytes();
        int sLen = md5Key.length();
        int l = bts.length;
        byte[] newbts = new byte[bts.length];

        for (int i = 0; i < l; i++) {
            // i % sLen repeats the digest: with a digest of length 32, the byte at index 32 reuses
            // character 0 and the byte at index 33 reuses character 1.
            newbts[i] = (byte) (bts[i] ^ md5Key.charAt(i % sLen));
        }
        try {
            // Base64.DEFAULT inserts line breaks into the encoded text, unlike the NO_WRAP flag
            // used in XorBase64Codec.
            return new String(Base64.encode(newbts, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMPTY;
    }
}
