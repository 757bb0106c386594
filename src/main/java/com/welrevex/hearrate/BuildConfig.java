package com.welrevex.hearrate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hl.heartratesocial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.3";
  public static final String SERVICE_URL = System.getProperty("hearrate.serviceUrl", "https://parse-server.example/parse/functions");
  public static final String PARSE_APP_ID = System.getProperty("hearrate.parse.appId", "YOUR_PARSE_APP_ID");
  public static final String PARSE_SERVER_URL = System.getProperty("hearrate.parse.serverUrl", "https://parse-server.example/parse");
  public static final String PARSE_LIVE_QUERY_SERVER_URL = System.getProperty("hearrate.parse.liveQueryServerUrl", "wss://live-query.example/parse");
}
