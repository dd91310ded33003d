package com.zalletia.belnenex.server;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalletia.belnenex.server.googleplay";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "play_store";
    public static final int VERSION_CODE = 20230608;
    public static final String VERSION_NAME = "9.6.08.tv";
}
