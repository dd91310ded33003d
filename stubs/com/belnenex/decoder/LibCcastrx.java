package com.belnenex.decoder;

/*
 * Stand-in for the maker's native Cast receiver libraries (libccastrx.cr with its ffmpeg and
 * chromium support libraries; ccprotocol's native methods). The receiver needs the monthly licence
 * keys handed to init: this stand-in holds no receiver and no licence engine, so init always refuses
 * (handle 0) and no Cast session ever starts; the other calls have nothing to act on.
 */
public final class LibCcastrx {
    private static volatile int mode;

    private LibCcastrx() {
    }

    /** Stands in for the System.loadLibrary calls: the Java class is the library here. */
    public static void load() {
    }

    /** Licence keys check: refused. */
    public static long init(String app, String cert, String ver, String sign) {
        return 0;
    }

    /** No session, so nothing is decrypted. */
    public static int decrypt(byte[] data, int len, byte[] out) {
        return -1;
    }

    public static void uninit(long handle) {
    }

    public static void kickout(String ip) {
    }

    public static void refresh(String name) {
    }

    /** The receiver's advertised mode (1 on, 0 off); it stays idle without a licence. */
    public static void enable(int enable) {
        mode = enable;
    }
}
