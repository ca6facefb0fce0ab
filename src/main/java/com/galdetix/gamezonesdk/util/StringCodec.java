/*
 * Base64-encodes the part of a query-like string that follows the "I=" marker.
 */
package com.galdetix.gamezonesdk.util;

import android.text.TextUtils;
import android.util.Base64;

public class StringCodec {

    /**
     * 将某个字段之后的所有字符串进行Base64编码
     * @param args A=B&C=D&I=AAAAAAA
     */
    public static String encodeAfterMarker(String args) {
        if (TextUtils.isEmpty(args)) {
            return "";
        }
        // split takes a regex and drops trailing empty pieces. So "A=B&I=" yields one piece and
        // returns empty, while "A=B&I=xy&I=z" encodes only "xy&".
        String[] arr = args.split("I=");
        if (arr == null || arr.length <= 1) {
            return "";
        }
        String str = arr[1];
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // The bytes use the platform default charset, and NO_WRAP keeps the output on one line.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

}
