package unnamed;

/*
 * Stand-in for the hidden android.os.SystemProperties (vendor properties such as ro.board.platform, belnenex_casting):
 * hands each call to it, so the host answers it.
 */
public class SystemPropertyReader {

    public static String get(String key, String def) {
        try {
            return android.os.SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    public static String getProperty(String key, String def) {
        return get(key, def);
    }

    public static void put(String key, String value) {
        try {
            android.os.SystemProperties.set(key, value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void putProperty(String key, String value) {
        put(key, value);
    }
}
