package com.seltarel.light2345.map;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.seltarel.light2345.map";
  @Deprecated
  public static final String APPLICATION_ID = "com.seltarel.light2345.map";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
