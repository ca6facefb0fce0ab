/*
 * Constants for a release build with debugging turned off, an empty default flavor, a fixed
 * application id and version 1.
 */
package app.config;

public final class AppConstants {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final String DEFAULT_FLAVOR = "";
    public static final String APPLICATION_ID = "com.ximalaya.ting.paydecrypt";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
