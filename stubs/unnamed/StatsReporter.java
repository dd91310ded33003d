package unnamed;

import android.os.SystemProperties;

/*
 * Stand-in for the maker's usage-statistics reporter (a cloud service) and its reader of the hidden
 * android.os.SystemProperties. Reports are only logged; properties are read from the host.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void report(String key, String value) {
        Logger.info(TAG, "report " + key + "=" + value);
    }

    public static String getProperty(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    public static String getSystemProperty(String key, String def) {
        return getProperty(key, def);
    }
}
