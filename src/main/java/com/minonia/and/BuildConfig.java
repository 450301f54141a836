package com.minonia.and;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minonia.and";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tkenglish";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
  public static final String GAME_HOST = "https://h5.example/game/121/";
  public static final String ASSETS_RES = "";
}
