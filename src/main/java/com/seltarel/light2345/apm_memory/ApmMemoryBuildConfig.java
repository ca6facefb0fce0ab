/*
 * Build constants for the memory-monitoring module: a release build with debugging off, version
 * code 1, version name 1.0 and no flavor.
 */
package com.seltarel.light2345.apm_memory;

public final class ApmMemoryBuildConfig {

    public static final String APPLICATION_ID = "com.seltarel.light2345.apm_memory";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    @Deprecated
    public static final String DEPRECATED_PACKAGE_NAME = "com.seltarel.light2345.apm_memory";

}
