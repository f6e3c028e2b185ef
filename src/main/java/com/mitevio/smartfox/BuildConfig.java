package com.mitevio.smartfox;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mitevio.smartfoxnative";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "smartfox";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.15";
}
