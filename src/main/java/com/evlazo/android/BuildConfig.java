package com.evlazo.android;

/**
 * Current's app's build configuration.
 */
public final class BuildConfig {
	// final boolean so DEBUG can be a compile constant
	public static final boolean DEBUG = false;


	public static final boolean RELEASE_BUILD = true;


	public static final String BUILD_TIME = "2020-01-17T11:03Z";

	public static final String BUILD_TYPE = "release";

	public static final String FLAVOR = "flavourMvisie";

	public static final String VERSION_NAME = "3.25.4";

	public static final int VERSION_CODE = 330001866;

	public static final String GIT_HASH = "fadc5bf6f54f88bfb20542213eb5f365a40a3f51";

	public static final String APPLICATION_ID = "nl.mvisie.multiscreen";


}
