package com.sensetime.liveness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sensetime.liveness";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nmg";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
