// Stand-in for the 2345 WLB statistics SDK digest helper (com.statistic2345.util.encrypt.WlbMd5Utils).
package com.statistic2345.util.encrypt;

import java.security.MessageDigest;

public class WlbMd5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes of str; "" for null or on failure. */
    public static String md5String(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
