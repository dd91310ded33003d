package com.zalletia.belnenex.server.utils;

/*
 * Stand-in for the maker's native licence library libeclcr (DeviceIdentity's native methods a, b, c, d, e, f, m).
 * It holds no licence engine: every series check refuses and no key is ever made. It keeps the device MAC that
 * m() hands it, as the library does, and gives it back from d() and as the device id from a().
 */
public final class Eclcr {
    private static volatile String mac = "";

    private Eclcr() {
    }

    /** Stands in for System.loadLibrary("eclcr"): the Java class is the library here. */
    public static void load() {
    }

    /** Series check: refused. */
    public static int c(String series) {
        return -1;
    }

    /** Series + MAC check: refused. */
    public static int f(String series, String mac) {
        return -1;
    }

    /** Key for a licensed series: none is made. */
    public static String b(String seed, String module) {
        return "";
    }

    /** Key for a series licensed with a MAC: none is made. */
    public static String e(String seed, String module, String mac) {
        return "";
    }

    public static String a() {
        return mac;
    }

    public static String d() {
        return mac;
    }

    public static void m(String value) {
        mac = value == null ? "" : value;
    }
}
