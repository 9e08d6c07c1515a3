package com.hm.moveztian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hm.moveztian";
  public static final String BUILD_TYPE = "ali_release";
  public static final String FLAVOR = "releaseversion";
  public static final int VERSION_CODE = 148;
  public static final String VERSION_NAME = "2.9.3";
  public static final String BuglyAppId = "YOUR_BUGLY_APP_ID";
  public static final String host_UDP = "203.0.113.10";
  public static final String host_UDP_Port = "8999";
  public static final String run = "releasea";
}
