package com.brarovel.gotoshop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarovel.gotoshop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ukr";
  public static final int VERSION_CODE = 231;
  public static final String VERSION_NAME = "1.16.231";
  public static final boolean STAGE_SERVER = false;
  public static final boolean ADS_SUPPORTED = true;
  public static final boolean ADS_NATIVE_ADVANCED_SUPPORTED = true;
}
