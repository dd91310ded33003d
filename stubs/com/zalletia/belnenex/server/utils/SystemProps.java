package com.zalletia.belnenex.server.utils;

/*
 * Stand-in for the hidden android.os.SystemProperties reader: hands the call to it (the host answers it).
 */
public class SystemProps {

    public static String get(String key, String def) {
        try {
            return android.os.SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
