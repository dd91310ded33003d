package com.zalletia.belnenex.server.utils;

/*
 * Stand-in for the vendor board checks (TV chip / platform families read from Build and system properties).
 * This host is none of those boards: every check answers false.
 */
public class DeviceUtils {

    public static boolean supportsExtendedFlags() {
        return false;
    }

    public static boolean isSystemCheckSkipped() {
        return false;
    }

    public static boolean isGtkDevice() {
        return false;
    }

    public static boolean isSupportedPlatform() {
        return false;
    }

    public static boolean isToastMode() {
        return false;
    }

    public static boolean isGoogleTv() {
        return false;
    }
}
