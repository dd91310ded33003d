/*
 * Device-side helpers: reading account credentials from a serial-number file with built-in
 * fallbacks, looking up installed versions, checking the network, and starting the app's broadcast
 * and services. getAccountCredentials relies on DeviceUtils.isGoogleTv to pick its defaults and on
 * buildUsername for the Google TV user name; the other methods stand alone.
 */
package com.zalletia.registration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.belnenex.server.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RegisterUtils {
	/**
	 * Both defaults are overwritten on every getAccountCredentials call, so the last device check
	 * decides their values.
	 */
	private static String DEFAULT_USERNAME = "YOUR_DEFAULT_USERNAME";
	private static String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";

	public static final String SYSTEM_SN_PATH = "/system/ecloud/ecloud.user.sn";
	/**
	 * This path is checked before SYSTEM_SN_PATH, so the external storage copy wins when both
	 * exist.
	 */
	public static final String SDCARD_SN_PATH = Environment
			.getExternalStorageDirectory() + "/ecloud.user.sn";

	public static String[] getAccountCredentials() {

		final boolean isGoogleTv = DeviceUtils.isGoogleTv();
		// The defaults are set before any file is read, so they apply whenever the file is
		// missing, unreadable or incomplete.
		if (isGoogleTv) {
			DEFAULT_USERNAME = buildUsername();
			DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";
		} else {
			DEFAULT_USERNAME = "YOUR_PLAYSTORE_USERNAME";
			DEFAULT_PASSWORD = "YOUR_PLAYSTORE_PASSWORD";
		}

		String[] accountInfo = new String[2];
		String filePath = SDCARD_SN_PATH;
		File sn = new File(filePath);
		if (!sn.exists()) {
			filePath = SYSTEM_SN_PATH;
			sn = new File(SYSTEM_SN_PATH);
		}
		if (sn.exists()) {
			FileInputStream fis = null;
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = -1;

				fis = new FileInputStream(filePath);
				while ((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// The whole file is read, trimmed and split on ':'. For "alice:secret" the pair is
				// alice and secret; for "a:b:c" only a and b are kept.
				String sn_info = new String(bos.toByteArray()).trim();
				String[] temp = sn_info.split(":");
				// "user:" splits to a single element because trailing empty strings are dropped,
				// so the array stays empty and the defaults take over.
				if (temp.length > 1) {
					accountInfo[0] = temp[0];
					accountInfo[1] = temp[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		// If either part is missing, both defaults replace both entries; ":pass" yields an empty
		// name and so falls back entirely.
		if (TextUtils.isEmpty(accountInfo[0])
				|| TextUtils.isEmpty(accountInfo[1])) {
			accountInfo[0] = DEFAULT_USERNAME;
			accountInfo[1] = DEFAULT_PASSWORD;
		}

		return accountInfo;
	}

	public static String buildUsername() {
		// Case is lowered and spaces are stripped. MODEL "TV Box 2" with BRAND "Some Brand" gives
		// googletv_tvbox2_somebrand.
		String productName = Build.MODEL;
		String companyName = Build.BRAND;
		StringBuilder usr = new StringBuilder();
		usr.append("googletv");
		usr.append("_");
		usr.append(productName.toLowerCase().replace(" ", ""));
		usr.append("_");
		usr.append(companyName.toLowerCase().replace(" ", ""));
		Log.d("belnenex", "username: " + usr.toString());
		return usr.toString();
	}

	public static int getVersionCode(Context mContext) {
		// This overload always queries the fixed package name, not the caller's package, and
		// returns 0 when that package is not installed.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = mContext.getPackageManager().getPackageInfo(
					"com.zalletia.belnenex.server", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * The versionCode of the given package, 0 when it is not installed.
	 */
	public static int getVersionCode(Context mContext, String packageName) {
		try {
			return mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Returns false for a null context and when no network is active.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		if (mContext != null) {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo != null) {
				return netInfo.isAvailable();
			}
		}
		return false;
	}

	public static void startServices(Context mContext) {
		// Each step has its own try block, so a failed broadcast or service start does not stop
		// the later ones. A broadcast failure is dropped silently.
		try {
			Intent i = new Intent("com.belnenex.registerAction");
			mContext.sendBroadcast(i);
		} catch (Exception ex) {
		}

		try {
			Intent service_player = new Intent();
			service_player.setClassName(mContext.getPackageName(),
					"com.zalletia.eairplay.AirPlayService");
			mContext.startService(service_player);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Intent service_player = new Intent();
			service_player.setClassName(mContext.getPackageName(),
					"com.zalletia.emedia.DlnaServer");
			mContext.startService(service_player);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
