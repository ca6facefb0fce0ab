// Stand-in for the maker's user-centre SDK (com.usercenter2345): the settings the SDK was started with.
package com.usercenter2345.library1;

public class UserCenterConfig {
    public static boolean TRUST_ALL;
    public static String MID = "";
    public static String KEY = "";
    /** Passport host; a setting (system property "usercenter.host") points it elsewhere, e.g. at 127.0.0.1. */
    public static String HOST = System.getProperty("usercenter.host", "https://account.example");
    public static boolean unionLoginEnable;

    public static boolean isUnionLoginEnable() {
        return unionLoginEnable;
    }
}
