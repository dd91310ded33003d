/*
 * Static logging front end over android.util.Log with five levels, verbose through error. Each
 * level has a plain, a Throwable and a format overload. Every call first checks that level's
 * constant flag, and all five flags are true here, so nothing is filtered. Format overloads build
 * the message with Locale.US, so numbers format the same under any device locale. printTrace and
 * logCause write stack traces to standard error through Throwable.printStackTrace rather than to
 * Log, gated by the trace flag.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class TvLog {

    /**
     * These are compile-time constants, so setting one to false turns its level's methods into
     * no-ops and lets javac drop the guarded calls.
     */
    public static final boolean ENABLE_TRACE = true;
    public static final boolean ENABLE_DEBUG = true;
    public static final boolean ENABLE_INFO = true;
    public static final boolean ENABLE_WARN = true;
    public static final boolean ENABLE_ERROR = true;

    public static void error(final String tag, final String message) {
        if (ENABLE_ERROR) {
            Log.e(tag, message);
        }
    }

    public static void error(final String tag, final String message, final Throwable throwable) {
        if (ENABLE_ERROR) {
            Log.e(tag, message, throwable);
        }
    }

    public static void errorFormat(final String tag, final String format, final Object... args) {
        if (ENABLE_ERROR) {
            // Formatting happens inside the guard, so a disabled level never calls String.format.
            // When the level is enabled, a format string that does not match args throws
            // IllegalFormatException.
            final String message = String.format(Locale.US, format, args);
            Log.e(tag, message);
        }
    }

    public static void warn(final String tag, final String message) {
        if (ENABLE_WARN) {
            Log.w(tag, message);
        }
    }

    public static void warn(final String tag, final String message, final Throwable throwable) {
        if (ENABLE_WARN) {
            Log.w(tag, message, throwable);
        }
    }

    public static void warnFormat(final String tag, final String format, final Object... args) {
        if (ENABLE_WARN) {
            final String message = String.format(Locale.US, format, args);
            Log.w(tag, message);
        }
    }

    public static void info(final String tag, final String message) {
        if (ENABLE_INFO) {
            Log.i(tag, message);
        }
    }

    public static void info(final String tag, final String message, final Throwable throwable) {
        if (ENABLE_INFO) {
            Log.i(tag, message, throwable);
        }
    }

    public static void infoFormat(final String tag, final String format, final Object... args) {
        if (ENABLE_INFO) {
            final String message = String.format(Locale.US, format, args);
            Log.i(tag, message);
        }
    }

    public static void debug(final String tag, final String message) {
        if (ENABLE_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void debug(final String tag, final String message, final Throwable throwable) {
        if (ENABLE_DEBUG) {
            Log.d(tag, message, throwable);
        }
    }

    public static void debugFormat(final String tag, final String format, final Object... args) {
        if (ENABLE_DEBUG) {
            final String message = String.format(Locale.US, format, args);
            Log.d(tag, message);
        }
    }

    public static void verbose(final String tag, final String message) {
        if (ENABLE_TRACE) {
            Log.v(tag, message);
        }
    }

    public static void verbose(final String tag, final String message, final Throwable throwable) {
        if (ENABLE_TRACE) {
            Log.v(tag, message, throwable);
        }
    }

    public static void verboseFormat(final String tag, final String format, final Object... args) {
        if (ENABLE_TRACE) {
            final String message = String.format(Locale.US, format, args);
            Log.v(tag, message);
        }
    }

    /**
     * Shares the verbose flag rather than having its own, and a null throwable throws
     * NullPointerException.
     */
    public static void printTrace(final Throwable throwable) {
        if (ENABLE_TRACE) {
            throwable.printStackTrace();
        }
    }

    public static void logCause(final Throwable throwable) {
        final Throwable from;
        // A null throwable fails here with NullPointerException, before any flag is checked.
        final Throwable cause = throwable.getCause();
        // Goes only one level down. For an exception built with a cause, such as
        // ErrorCodeException(cause), only the cause's trace is printed, which still lists any
        // deeper causes. Without a cause, the throwable's own trace is printed.
        from = (cause != null) ? cause : throwable;
        printTrace(from);
    }
}
