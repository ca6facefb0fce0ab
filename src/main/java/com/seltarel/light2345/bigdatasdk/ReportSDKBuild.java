/*
 * Holds version constants and a mutable DEBUG flag that gates extra logging and stack traces.
 */
package com.seltarel.light2345.bigdatasdk;

public class ReportSDKBuild {

    public static final String VERSION_NAME = "1.2.1";
    public static final int VERSION_CODE = 4;

    public static boolean DEBUG;

}
