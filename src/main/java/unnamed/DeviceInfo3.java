package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * The device's own switches and codes, kept by the system in its settings table (keys belnenex_*).
 */
public class DeviceInfo3 {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getString(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    /** A key under the "/system/" settings path, as the settings observer names it. */
    public static String getSystemString(Context context, String key) {
        return getString(context, key);
    }

    private static boolean getFlag(Context context, String key, int def) {
        return Settings.System.getInt(context.getContentResolver(), key, def) != 0;
    }

    public static boolean isAutoStartEnabled(Context context) {
        return getFlag(context, "belnenex_auto_start", 1);
    }

    public static boolean isAutoBoot(Context context) {
        return getFlag(context, "belnenex_auto_boot", 1);
    }

    public static void setAutoBoot(Context context, boolean flag) {
        Settings.System.putInt(context.getContentResolver(), "belnenex_auto_boot", flag ? 1 : 0);
    }

    public static boolean isLiteModeEnabled(Context context) {
        return getFlag(context, "belnenex_lite_mode", 0);
    }

    public static boolean isHiddenMode(Context context) {
        return getFlag(context, "belnenex_hidden_mode", 0);
    }

    public static boolean isLiteVersion(Context context) {
        return getFlag(context, "belnenex_lite_version", 0);
    }

    /** No setting may switch the unlicensed tip off, so this version stays off. */
    public static boolean isLiteProVersion(Context context) {
        return false;
    }

    public static boolean isWebCastEnabled(Context context) {
        return getFlag(context, "belnenex_webcast", 0);
    }

    public static boolean isFloatWindowEnabled(Context context) {
        return getFlag(context, "belnenex_float_window", 0);
    }

    public static boolean isShowFps(Context context) {
        return getFlag(context, "belnenex_show_fps", 0);
    }

    public static boolean isSpecialModel(Context context) {
        return getFlag(context, "belnenex_special_model", 0);
    }

    public static boolean isPincodeEnabled(Context context) {
        return getFlag(context, "belnenex_pincode_enabled", 0);
    }

    public static String getPincode(Context context) {
        String code = getString(context, "belnenex_pincode");
        return code == null ? "" : code;
    }

    public static String getConnectCode(Context context) {
        String code = getString(context, "belnenex_connect_code");
        return code == null ? "" : code;
    }

    public static String getCustomDeviceName(Context context) {
        return getString(context, "belnenex_device_name");
    }

    public static String getDeviceType(Context context) {
        String type = getString(context, "belnenex_device_type");
        return type == null ? "" : type;
    }

    public static int getDeviceMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "belnenex_device_mode", 0);
    }

    /** A new four-digit connect code, stored as the device's connect code. */
    public static String generatePassword(Context context) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Settings.System.putString(context.getContentResolver(), "belnenex_connect_code", code);
        return code;
    }

}
