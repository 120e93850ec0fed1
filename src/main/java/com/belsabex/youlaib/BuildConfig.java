package com.belsabex.youlaib;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.belsabex.youlaib";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 5;
  public final static String VERSION_NAME = "1.1.4";
}
