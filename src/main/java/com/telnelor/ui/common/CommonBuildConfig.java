/*
 * Build-time constants for the common library: a release build with DEBUG off, version code 1 and
 * version name 1.1.1.
 */
package com.telnelor.ui.common;

public final class CommonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnelor.ui.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.1";
}
