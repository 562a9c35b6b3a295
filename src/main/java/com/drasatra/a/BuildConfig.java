package com.drasatra.a;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drasatra.a";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app_default";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "2.7.3";
}
