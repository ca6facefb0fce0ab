// Stand-in for Umeng Share (com.umeng.socialize): the platforms' app keys.
package com.umeng.socialize;

public class PlatformConfig {
    static String qqId;
    static String qqKey;
    static String qqFileProvider;
    static String wxId;
    static String wxSecret;
    static String wxFileProvider;

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    public static void setWeixin(String id, String secret) {
        wxId = id;
        wxSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
