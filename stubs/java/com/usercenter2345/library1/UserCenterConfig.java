// Stand-in for the maker's user-centre SDK (com.usercenter2345): the settings the SDK was started with.
package com.usercenter2345.library1;

public class UserCenterConfig {
    public static boolean TRUST_ALL;
    public static String MID = "";
    public static String KEY = "";
    /** The passport's address (the app's PassportUrls name the same host); UserCenterRequest sends its requests on to usercenter.host. */
    public static String HOST = "https://account.example";
    public static boolean unionLoginEnable;

    public static boolean isUnionLoginEnable() {
        return unionLoginEnable;
    }
}
