/*
 * Build constants for the plugin package: version code 16, name 2.2.2, release build type, debug
 * off, empty flavor.
 */
package com.brinetec.android.plugin;

public final class PluginConfig {
	public static final String PACKAGE_NAME = "com.brinetec.android.plugin";
	public static final int VERSION_CODE = 16;
	public static final String VERSION_NAME = "2.2.2";
	public static final boolean DEBUG = false;
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
}
