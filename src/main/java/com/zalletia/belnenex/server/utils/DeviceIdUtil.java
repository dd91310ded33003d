package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The device's name, id and address, and the Wi-Fi requests of a client: join a network or open the hotspot.
 */
public class DeviceIdUtil {

	private static final String TAG = "DeviceIdUtil";

	private final Context context;

	private final Handler handler;

	public DeviceIdUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** The last four characters of the Android id, upper case. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			return "0000";
		}
		id = id.toUpperCase();
		return id.length() > 4 ? id.substring(id.length() - 4) : id;
	}

	public static String getDeviceName(Context context) {
		return Constants.namePrefix + getDeviceId(context);
	}

	/** The first IPv4 address of an interface that is up and not loopback, or "0.0.0.0". */
	public static String getLocalIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}

	/** Joins a Wi-Fi network; list = [capability, password, ssid]. An empty password joins an open network. */
	public void dispatchList(ArrayList<String> list) {
		String capability = list.get(0);
		String password = list.get(1);
		String ssid = list.get(2);
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (TextUtils.isEmpty(password)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (capability != null && capability.toUpperCase().contains("WEP")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + password + "\"";
		}
		int networkId = wifiManager.addNetwork(config);
		Log.d(TAG, "join " + ssid + " network " + networkId);
		if (networkId != -1) {
			wifiManager.enableNetwork(networkId, true);
			wifiManager.saveConfiguration();
		}
	}

	/** Turns Wi-Fi off and the hotspot on (hidden WifiManager.setWifiApEnabled). */
	public void stopAll() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, null, true);
		} catch (Exception e) {
			Log.e(TAG, "setWifiApEnabled " + e);
		}
	}
}
