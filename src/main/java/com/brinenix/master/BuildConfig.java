package com.brinenix.master;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brinenix.tajresto";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TajResto";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "10.0.0";
  public static final String SELLER_ID = "5627";
}
