/*
 * Holds fixed build constants for the push module: a release build with debug off, application id,
 * a version code of -1, and empty flavor and channel strings.
 */
package com.seltarel.light2345.push;

/**
 * Build configuration constants of the push module.
 */
public final class PushConfig {
  @Deprecated
  public static final String DEPRECATED_APPLICATION_ID = "com.seltarel.light2345.push";

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.seltarel.light2345.push";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = -1;

  public static final String BLANK_FLAVOR = "";

  public static final String BLANK_CHANNEL = "";

}
