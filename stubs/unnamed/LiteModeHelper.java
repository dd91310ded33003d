package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the TV vendor's multi-screen ("lite mode") system service: split screen, casting state,
 * decoder count, rotation and the clients of its own cast stack. It answers from the host's settings
 * table (keys lite_*), which a test or the host can set; with nothing set the TV is a plain single screen.
 */
public class LiteModeHelper {

    private static int getInt(Context context, String key, int def) {
        return Settings.System.getInt(context.getContentResolver(), key, def);
    }

    public static String getString(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public static boolean isEnabled(Context context) {
        return getInt(context, "lite_enabled", 0) != 0;
    }

    public static boolean isAuthRequired(Context context) {
        return getInt(context, "lite_auth_required", 0) != 0;
    }

    public static boolean isCastReady(Context context) {
        return getInt(context, "lite_cast_ready", 1) != 0;
    }

    public static boolean isSplitEnabled(Context context) {
        return getInt(context, "lite_split", 0) != 0;
    }

    public static boolean isPrimaryScreen(Context context) {
        return getInt(context, "lite_primary", 1) != 0;
    }

    public static boolean isStreaming(Context context) {
        return getInt(context, "lite_streaming", 0) != 0;
    }

    public static boolean isSoftwareRender(Context context) {
        return getInt(context, "lite_software_render", 0) != 0;
    }

    public static boolean isForce1080p(Context context) {
        return getInt(context, "lite_force_1080p", 0) != 0;
    }

    public static int getRotation(Context context) {
        return getInt(context, "lite_rotation", 0);
    }

    public static int getDecoderCount(Context context) {
        return getInt(context, "lite_decoders", 1);
    }

    /** IPs of the clients cast to the vendor's own stack, comma separated in lite_clients. */
    public static List<String> getClients(Context context) {
        List<String> clients = new ArrayList<>();
        String value = getString(context, "lite_clients");
        if (!TextUtils.isEmpty(value)) {
            for (String ip : value.split(",")) {
                if (!ip.trim().isEmpty()) clients.add(ip.trim());
            }
        }
        return clients;
    }

    public static boolean isSingleScreenModel() {
        return false;
    }

    public static boolean isSingleScreenPlatform() {
        return false;
    }

    public static boolean hasManagedNavigationBar() {
        return false;
    }
}
