/*
 * Small string helpers: URL encoding that falls back to the input, and truncation to a GBK byte
 * budget with an ellipsis.
 */
package com.seltarel.light2345.baseservice.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public class StringUtils {

    public static String urlEncode(String str, String charset) {
        String result = str;
        // Empty input or charset, or an encoding failure, returns str unchanged.
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(charset)) {
            try {
                result = URLEncoder.encode(str, charset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String urlEncode(String str) {
        return urlEncode(str, "UTF-8");
    }

    public static String ellipsize(final String src, final int byteNumber) {
        if(TextUtils.isEmpty(src)){
            return src;
        }
        int bytesum = 0;
        int position = 0;
        int index = 0;
        for (; index < src.length(); ) {
            final byte[] bytes = String.valueOf(src.charAt(index))
                    .getBytes(Charset.forName("GBK"));
            bytesum += bytes.length;
            position = ++index;
            // Each char is measured in GBK: with byteNumber 3, "ab中文" sums 1, 2, 4, so 中 is
            // dropped and "ab..." is returned; with 4 the sum hits 4 exactly and "ab中..." is
            // returned.
            if (bytesum == byteNumber) {
                break;
            } else if (bytesum > byteNumber) {
                position = --index;
                break;
            }
        }
        if (src.length() > position) {
            return src.substring(0, position) + "...";
        }
        return src;
    }
}
