package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Process-wide switches read once per service, and the service start used by every part of the app.
 */
public class FeatureFlags {
    private static volatile boolean enabled;

    public static void init(Context context) {
        enabled = Settings.System.getInt(context.getContentResolver(), "belnenex_feature_flag", 0) != 0;
    }

    public static boolean isEnabled(Context context) {
        init(context);
        return enabled;
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}
