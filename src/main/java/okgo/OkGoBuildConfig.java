/*
 * Holds fixed build constants for the OkGo module: a release build type with debugging off, an
 * empty flavor, its application id and its version.
 */
package okgo;

/**
 * Build constants of the OkGo module.
 */
public final class OkGoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lzy.okgo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "3.0.4";
}
