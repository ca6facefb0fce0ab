package com.telnelor.ui.toast;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.telnelor.ui.toast";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String versionName = "1.1.1";
  public static final int versionCode = 1;
}
