package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Settings pages where the user grants permissions.
 */
public final class SettingsIntentFactory {

    /** The overlay or write-settings page for a single special permission, else the app's details page. */
    public static Intent getPermissionIntent(Context context, List<String> permissions) {
        if (permissions != null && permissions.size() == 1) {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions.get(0))) {
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(permissions.get(0))) {
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
            }
        }
        return getApplicationDetailsIntent(context);
    }

    public static Intent getApplicationDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
