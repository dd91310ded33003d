package com.zalletia.belnenex.server.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zalletia.belnenex.server.utils";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "play_store";
}
