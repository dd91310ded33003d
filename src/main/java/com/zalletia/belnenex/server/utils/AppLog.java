/*
 * Wraps android.util.Log behind one switch: while enabled is false, every logging method returns
 * -1 without logging, and otherwise it returns what the matching Log call returns. Each level
 * (debug, error, info, verbose, warn) has the same forms. A plain form uses the fixed tag, a
 * Tagged form uses the caller's class name, a Throwable form adds an exception, and an All form
 * concatenates its arguments through joinArgs. The plain and Throwable forms also return -1 for a
 * null message. hexDump and hexDumpRange log bytes at error level, and the two append methods
 * write raw bytes to a file regardless of enabled.
 */
package com.zalletia.belnenex.server.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AppLog {
    // Set this to false to disable all logging.
    public static boolean enabled = false;
    /**
     * Tag used by every method that is not a Tagged variant.
     */
    private static String TAG = "belnenex";
    private AppLog() {
        // prevent instantiation
    }


    /**
     * Appends the first index bytes of record to fileName, creating the file if needed. Any
     * failure, including index larger than record.length, is printed rather than thrown, and an
     * opened stream is always closed.
     */
    public static void appendToFileRange(String fileName, byte[] record, int index) {

        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(fileName, true); // true:追加 false:清空
            fos.write(record, 0, index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Tags the entry with the runtime class's simple name, so an AirEventHandler instance logs
     * under "AirEventHandler". caller must not be null because getClass is called on it, and msg
     * is not null-checked here.
     */
    public static int debugTagged(Object caller, String msg) {
        if (!enabled) {
            return -1;
        }
        return Log.d(caller.getClass().getSimpleName(), msg);
    }

    public static int debug(String msg) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.d(TAG, msg);
    }

    public static int debugThrowable(String msg, Throwable tr) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.d(TAG, msg, tr);
    }

    /**
     * Arguments are joined with no separator, so debugAll("size=", 3) logs "size=3".
     */
    public static int debugAll(Object... objs) {
        if (!enabled) {
            return -1;
        }
        return Log.d(TAG, joinArgs(objs));
    }

    /**
     * The error, info, verbose and warn groups repeat the debug forms at their own Log level.
     */
    public static int errorTagged(Object caller, String msg) {
        if (!enabled) {
            return -1;
        }
        return Log.e(caller.getClass().getSimpleName(), msg);
    }

    public static int error(String msg) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.e(TAG, msg);
    }

    public static int errorThrowable(String msg, Throwable tr) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.e(TAG, msg, tr);
    }

    public static int errorAll(Object... objs) {
        if (!enabled) {
            return -1;
        }
        return Log.e(TAG, joinArgs(objs));
    }

    /**
     * 将对象数组转换为字符串
     */
    private static String joinArgs(Object... args) {
        // Null or empty input yields "", null elements are skipped, and the rest are joined by
        // toString: ("a", null, 7) gives "a7".
        String text = "";
        if (args != null && args.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object arg : args) {
                if (arg != null) {
                    builder.append(arg.toString());
                }
            }
            text = builder.toString();
        }
        return text;
    }

    /**
     * Logs object.toString() at info level; a null object returns -1.
     */
    public static int infoObject(Object object) {
        if (!enabled || object == null) {
            return -1;
        }
        return Log.i(TAG, object.toString());
    }

    public static int infoTagged(Object caller, String msg) {
        if (!enabled) {
            return -1;
        }
        return Log.i(caller.getClass().getSimpleName(), msg);
    }

    public static int info(String msg) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.i(TAG, msg);
    }

    public static int infoThrowable(String msg, Throwable tr) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.i(TAG, msg, tr);
    }

    public static int infoAll(Object... objs) {
        if (!enabled) {
            return -1;
        }
        return Log.i(TAG, joinArgs(objs));
    }

    /**
     * Logs bytes 0 to index-1 as space-prefixed, two-digit uppercase hex, so {0x0A, (byte) 0xFF}
     * becomes " 0A FF". The string is built even when logging is off, because the enabled check
     * happens inside error.
     */
    public static void hexDump(byte[] record, int index) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < index; i++) {
            // Masking with 0xff stops negative bytes from being sign-extended into eight hex
            // digits.
            String hex = Integer.toHexString(record[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(" " + hex.toUpperCase());
        }
        error(builder.toString());
    }

    /**
     * range_end acts as a count: the loop dumps range_end bytes starting at range_start, so (4, 3)
     * logs indices 4, 5 and 6.
     */
    public static void hexDumpRange(byte[] record, int range_start, int range_end) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < range_end; i++) {
            String hex = Integer.toHexString(record[range_start + i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(" " + hex.toUpperCase());
        }
        error(builder.toString());
    }


    /**
     * Same as appendToFileRange but writes the whole array.
     */
    public static void appendToFile(String fileName, byte[] record) {

        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(fileName, true); // true:追加 false:清空
            fos.write(record);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Discards the message whatever enabled is set to.
     */
    public static void ignore(String msg) {
    }

    public static int verboseTagged(Object caller, String msg) {
        if (!enabled) {
            return -1;
        }
        return Log.v(caller.getClass().getSimpleName(), msg);
    }

    public static int verbose(String msg) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.v(TAG, msg);
    }

    public static int verboseThrowable(String msg, Throwable tr) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.v(TAG, msg, tr);
    }

    public static int verboseAll(Object... objs) {
        if (!enabled) {
            return -1;
        }
        return Log.v(TAG, joinArgs(objs));
    }

    public static int warnTagged(Object caller, String msg) {
        if (!enabled) {
            return -1;
        }
        return Log.w(caller.getClass().getSimpleName(), msg);
    }

    public static int warn(String msg) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.w(TAG, msg);
    }

    public static int warnThrowable(String msg, Throwable tr) {
        if (!enabled || msg == null) {
            return -1;
        }
        return Log.w(TAG, msg, tr);
    }

    public static int warnAll(Object... objs) {
        if (!enabled) {
            return -1;
        }
        return Log.w(TAG, joinArgs(objs));
    }

}
