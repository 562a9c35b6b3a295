/*
 * Compile-time constants for the log switches, package id, build type and SDK version; the
 * booleans are parsed from string literals, so DEBUG is true and SAVELOG is false.
 */
package com.welsatix.utils;

public class MTBuildConfig {
	/** 日志开关 */
	public static final boolean DEBUG = Boolean.parseBoolean("true");

	/** 日志保存文件 */
	public static final boolean SAVELOG = Boolean.parseBoolean("false");

	/**
	 * 当前应用的包名
	 */
	public static final String APPLICATION_ID = "com.welsatix";
	/**
	 * Build type
	 */
	public static final String BUILD_TYPE = "debug";
	/**
	 * Flavor
	 */
	public static final String FLAVOR = "";

	/**
	 * sdk版本号
	 */
	public static final int VERSION_CODE = 10321;

	/**
	 * sdk别名
	 */
	public static final String VERSION_NAME = "1.0.3.21";
	private static final String TAG = "MTBuildConfig";
}
