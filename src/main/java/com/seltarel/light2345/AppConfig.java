package com.seltarel.light2345;

/**
 * Holds build-time constants as compile-time values, so code that reads them is fixed when built
 * and never changes at runtime.
 */
public final class AppConfig {
    @Deprecated
    public static final String APP_PACKAGE = "com.seltarel.light2345";

    // This is the application id and cannot be changed at runtime.
    public static final String APPLICATION_ID = "com.seltarel.light2345";
    public static final String APP_NAME = "light2345";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 70502;
    public static final String VERSION_NAME = "7.5.2";
}
