package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The system-wide cast restriction (a kiosk or meeting mode of the TV that turns casting away).
 */
public class ModeChecker {

    public static boolean isRestricted(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "belnenex_cast_restricted", 0) != 0;
    }
}
