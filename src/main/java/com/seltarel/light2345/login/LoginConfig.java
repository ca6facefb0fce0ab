/*
 * Holds fixed constants for the login module: a debug switch, the build type, the application id,
 * and sentinel values used for invalid numbers and strings.
 */
package com.seltarel.light2345.login;

public final class LoginConfig {

	public static final boolean DEBUG_ENABLED = false;

	public static final String BUILD_TYPE = "release";

	@Deprecated
	public static final String LOGIN_PACKAGE_NAME = "com.seltarel.light2345.login";
	public static final String APPLICATION_ID = "com.seltarel.light2345.login";

	public static final int INVALID_VALUE = -1;
	public static final String INVALID_STRING_VALUE = "";

	public static final String EMPTY_TEXT = "";

}
