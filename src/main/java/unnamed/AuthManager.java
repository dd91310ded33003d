package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The host allowed to cast while casting is locked to one sender.
 */
public class AuthManager {
    private static final String PREFS = "cast_auth";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the casting host; a non-empty lock value also locks casting to it, null leaves the lock as it is. */
    public static void setCastingHost(Context context, String host, String lock) {
        SharedPreferences.Editor editor = prefs(context).edit().putString("casting_host", host);
        if (lock != null) {
            editor.putBoolean("casting_locked", !TextUtils.isEmpty(lock));
        }
        editor.apply();
    }

    public static String getCastingHost(Context context) {
        return prefs(context).getString("casting_host", null);
    }

    public static boolean isCastingLocked(Context context) {
        return prefs(context).getBoolean("casting_locked", false);
    }
}
