package com.seltarel.light2345.baseservice.utils;

import com.jaltetor.commonlib.utils.MD5;
import com.melrevik.libclean.Md5Util;

import java.io.File;

/**
 * MD5 (lower-case hex)
 */
public class Md5Utils {

    /** null for null or empty text */
    public static String md5OfString(String text) {
        return Md5Util.md5(text);
    }

    /** "" when the file cannot be read */
    public static String fileMd5(File file) {
        return MD5.getFileMd5(file);
    }
}
