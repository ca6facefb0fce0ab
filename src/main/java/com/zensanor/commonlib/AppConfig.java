/*
 * Compile-time build constants for the library: empty flavor and channel, release build type,
 * debug off, and -1 as the invalid-id value.
 */
package com.zensanor.commonlib;

public final class AppConfig {
    public static final String FLAVOR = "";
    public static final String CHANNEL = "";
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_ID = -1;
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.zensanor.commonlib";
}
