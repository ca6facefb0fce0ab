/*
 * Holds fixed build constants for the Gson shell module: a release build with debugging off, an
 * empty flavor, its application id and its version.
 */
package shell.gson;

/**
 * Build constants of the Gson shell module.
 */
public final class GsonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.shell.gson";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
