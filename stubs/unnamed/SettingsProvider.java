package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/*
 * Stand-in for the TV vendor's settings content provider (its keys such as belnenex_series, key_audio_device).
 * Values live in the host's Settings.System table; a write notifies observers of CONTENT_URI, as the provider does.
 */
public class SettingsProvider {
    public static final String URI_PATH = "content://com.belnenex.settings.provider/";
    public static final String TABLE_PATH = "settings/";
    public static final String ITEM_PATH = "item/";
    public static final Uri CONTENT_URI = Uri.parse(URI_PATH + TABLE_PATH);

    public static String getString(Context context, String name) {
        return Settings.System.getString(context.getContentResolver(), name);
    }

    public static boolean putString(Context context, String name, String value) {
        boolean ok = Settings.System.putString(context.getContentResolver(), name, value);
        context.getContentResolver().notifyChange(Uri.parse(URI_PATH + TABLE_PATH + ITEM_PATH + name), null);
        return ok;
    }

    public static int getInt(Context context, String name, int def) {
        return Settings.System.getInt(context.getContentResolver(), name, def);
    }
}
