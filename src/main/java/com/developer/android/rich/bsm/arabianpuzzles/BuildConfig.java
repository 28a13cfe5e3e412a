package com.developer.android.rich.bsm.arabianpuzzles;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.developer.android.rich.bsm.arabianpuzzles";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.6";
  public static final int VERSION_CODE = 47;
}
