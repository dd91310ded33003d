package com.zalletia.belnenex.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.zalletia.belnenex.server.utils.Constants;
import com.zalletia.belnenex.server.utils.DeviceIdUtil;

import unnamed.AppConfig;

/**
 * Settings the share server reads and writes: flags for other apps, low-memory mode, auto fullscreen,
 * the pairing QR content and the device name.
 */
public class ServiceStateChecker {

	private static final String KEY_AUTO_FULLSCREEN = "key_airplay_auto_fullscreeen";

	/** Publishes a flag for other apps (system settings), kept in the app's prefs as well. */
	public static void putFlag(Context context, String key, String value) {
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString(key, value).apply();
		try {
			Settings.System.putString(context.getContentResolver(), key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isLowMemoryMode() {
		return AppConfig.getInstance(Constants.settingsPath).isLowMemoryMode();
	}

	public static boolean isAutoFullscreen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_FULLSCREEN, true);
	}

	public static void setAutoFullscreen(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_AUTO_FULLSCREEN, on).apply();
	}

	public static void saveQrContent(Context context, String content) {
		SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		prefs.edit().putString("qr_content", content).apply();
	}

	public static String currentDeviceName(Context context) {
		return DeviceIdUtil.getDeviceName(context);
	}
}
