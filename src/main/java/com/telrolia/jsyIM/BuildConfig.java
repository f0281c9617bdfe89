package com.telrolia.jsyIM;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telrolia.fxyIMzhswfxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhihuishuiwu";
  public static final String FILES_AUTHORITY = "com.telrolia.fxyIMzhswfxy.fileprovider";
  public static final String APP_ID = "com.telrolia.fxyIMzhswfxy";
  public static final String PRODEUCT_ID = "cp2017002";
  public static final String APP_NAME = "台州智慧水务";
  public static final String APP_SCHEME = "telrolia.zhsw";
  public static final String APP_LOGIN = "logininfo_180524";
  public static final String APP_UPDATE_URL = "http://updates.example:8088/PDA/PDAUpdateWebService/AppUpDate/Z_ZhiHuiShuiWu/update.aspx";
  public static final String APP_LOG = "tzzhsw";
  public static final String APP_PAGURL = "zhsw.html";
  public static final String APP_BUGLY = "YOUR_BUGLY_APP_ID";
  public static final boolean DEBUG_CHECK = false;
  public static final boolean DEBUG_USE_DEFAULT_CONTACTS = false;
  public static final String DEBUG_CONTACTS_ORGID = "jg2018013";
  public static final String DEBUG_DEFAULT_ORGID = "";
  public static final String DEBUG_AUTO_LOGIN_USERNAME = "10000000000";
  public static final int VERSION_CODE = 2019120901;
  public static final String VERSION_NAME = "1.13.0";
}
