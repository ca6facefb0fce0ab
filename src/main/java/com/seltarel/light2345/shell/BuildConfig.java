package com.seltarel.light2345.shell;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.paradise.light";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_A = "";
  public static final int VERSION_CODE = 70502;
  public static final String VERSION_NAME = "7.5.2";
  public static final String BUILD_TIME = "20210928_1742";
  public static final String CHANNEL_KEY = "UMENG_CHANNEL_VALUE";
  public static final String APP_NAME = "light2345";
  public static final String EXTRA_CONFIG_B = "";
  public static final boolean EXTRA_CONFIG_A = false;
  public static final boolean IS_CRASH_REPORT = false;
  public static final boolean IS_DEBUG_TOOLS = false;
  public static final boolean IS_LOG_ENABLED = false;
  public static final boolean IS_MOCK = false;
  public static final boolean IS_PREVIEW = false;
  public static final boolean IS_STAGING = false;
  public static final boolean IS_ANALYTICS_ON = true;
  public static final boolean IS_BETA = false;
  public static final boolean IS_RELEASE_CHANNEL = true;
  public static final boolean IS_SIGNED = false;
}
