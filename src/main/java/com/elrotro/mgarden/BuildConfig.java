package com.elrotro.mgarden;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrotro.appstore.rz01";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomiRzV";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "2.7.2";
  public static final String DOMAIN = "www.app.example";
  public static final String DB_AUTHORITY_SUFFIX = ".provider";
  public static final String PAYDOMAIN = "pay.app.example";
  public static final String PORT = "80";
  public static final String SCHEME = "http://";
  public static final boolean huaWeiLoginToggle = true;
  public static final boolean isFourInOne = true;
  public static final boolean isH5Login = false;
  public static final boolean isOpenWXLogin = false;
  public static final String accountType = "50";
  public static final String channel = "xiaomi";
}
