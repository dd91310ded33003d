package unnamed;

import android.content.Context;
import android.util.Log;

/** The project's log: every part writes through it to android.util.Log. */
public class Logger {
    private static boolean enabled = true;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        info(tag, String.format(format, args));
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void z(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void dumpPlist(AbstractNode node) {
        if (!enabled || node == null) return;
        Log.d("dump", node.toString());
    }

    public static void dumpBytes(byte[] data, int length) {
        if (!enabled || data == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, data.length); i++) {
            sb.append(String.format("%02x ", data[i] & 0xff));
        }
        Log.d("dump", sb.toString());
    }
}
