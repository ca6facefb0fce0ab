package com.galdetix.host.library;

/**
 * 宿主配置文件
 */
public final class HostBuildConfig {
	/**
	 * The Library Package Name. This constant shouldn't be modified.
	 */
	public static final String PACKAGE_NAME = "com.galdetix.host.library";

	/***
	 * Whether the library enables logging
	 */
	public static final boolean ENABLE_LOGGING = true;

	/***
	 * The library build type
	 */
	public static final String BUILD_TYPE = "release";

	/**
	 * The VERSION_NAME of the plugin library.
	 */
	public static final String VERSION_NAME = "2.2.1";

	/**
	 * The VERSION_CODE of the plugin library.
	 */
	public static final int VERSION_CODE = 20201;

	/***
	 * Whether the host enables debug or not.
	 */
	public static final boolean ENABLE_DEBUG = false;

}
