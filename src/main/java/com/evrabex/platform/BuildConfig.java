package com.evrabex.platform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String DB_NAME = "Sample.db";
  public static final String DB_AUTHORITY = "com.sample.Home.DataBaseProvider";
  public static final String BASE_PUBLIC_URL = "https://cloud.example/wiseconnectsdk/api/public/";
  public static final String BASE_LOCAL_URL = "http://192.168.10.230/sample/api/public/";
  public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
  public static final String BUNDLE_CLIENT_ID = "YOUR_BUNDLE_CLIENT_ID";
  public static final Integer CUSTOMER_ID = 1;
  public static final Integer ORGANIZATION_ID = 1;
  public static final Integer PROJECT_ID = 6;
  public static final Boolean BUNDLE_SUPPORT = true;
  public static final Integer DEFAULT_FEEDBACK_FLAG = 1;
  public static final Boolean DO_DEVICE_STATUS_SYNC = true;
  public static final String APPLICATION_ID = "com.sample.Home";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Sample";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "3.3.3";
}
