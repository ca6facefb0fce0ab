/*
 * Holds fixed build constants for the library: release build type with debugging off, its package
 * name and version identifiers.
 */
package com.telnelor.ui.emptyview;

public final class EmptyViewBuildConfig {
  public static final String buildType = "release";
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.telnelor.ui.emptyview";
  public static final String versionCodeName = "1.1.1";
  public static final int versionCode = 1;
  public static final String versionName = "";
}
