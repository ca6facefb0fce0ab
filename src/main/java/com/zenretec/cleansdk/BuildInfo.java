/*
 * Fixed constants for a release build with an empty flavor. As static final primitives and
 * strings, they are inlined into callers at compile time.
 */
package com.zenretec.cleansdk;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenretec.cleansdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";

}
