package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings shared inside the app (e.g. group_json_devices, the JSON list of group IPs).
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "belnenex_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
