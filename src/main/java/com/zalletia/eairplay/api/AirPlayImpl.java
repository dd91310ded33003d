/*
 * Performs receiver startup in its constructor, in order: disables three listed packages where
 * allowed, probes fixed ports, sets IPv4 network preferences, starts web casting except on lite
 * and mini builds, initialises config, logging, core and auth singletons, and starts
 * AirPlayService. The port probe can end the process before any singleton is initialised.
 */
package com.zalletia.eairplay.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalletia.display.AuthHelper;
import com.zalletia.eairplay.AirPlayService;

import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

import unnamed.AirPlayConfig;
import unnamed.DeviceChecks;
import unnamed.Logger;
import unnamed.AirPlayCore;
import unnamed.WebCastController;

public class AirPlayImpl {
	private static final String TAG = "AirPlayImpl";

	private final String PACKAGE_AIRPLAY = "com.zalletia.eairplay";
	private final String PACKAGE_DLNA = "com.zalletia.emedia";
	private final String PACKAGE_WELINK = "com.belnenex.enterprise";

	private Context mContext;

	public AirPlayImpl(Context context) {
		mContext = context;

		disablePackage(context, PACKAGE_AIRPLAY);
		disablePackage(context, PACKAGE_DLNA);
		disablePackage(context, PACKAGE_WELINK);
		// A busy 51030 or 51040 ends the process with exit code 0; the other three ports are only
		// logged.
		checkPortAvailable(51030, 51040, 51050, 52020, 52025);
		// Set before the core and service are started below.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		if(!DeviceChecks.isLiteBuild() && !DeviceChecks.isMiniBuild()){
			WebCastController.getInstance().start(mContext);
		}
		AirPlayConfig.getInstance(context);
		Logger.init(context, true);
		AirPlayCore.initInstance(context);
		AuthHelper.initInstance(context);
		AirPlayService.start(context);
	}

	/**
	 * Probes each positive port by binding a ServerSocket and closing it at once; zero and
	 * negative ports are skipped.
	 */
	public static void checkPortAvailable(int... ports) {
		for (int port : ports) {
			if (port > 0) {
				ServerSocket serverSocket;
				try {
					serverSocket = ServerSocketFactory.getDefault().createServerSocket(port);
					serverSocket.setReuseAddress(true);
					serverSocket.close();
					Logger.log("screencast", String.format("%d is availible", port));
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("screencast", String.format("%d is not availible", port));
					if(port == 51030 || port == 51040) {
						System.exit(0);
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless the device check allows disabling and the package is installed;
	 * PackageManager errors are logged, not thrown.
	 */
	static private void disablePackage(@NonNull Context context,String pkg) {
		if (!DeviceChecks.canDisablePackages(context)) {
			return;
		}

		if (!isAppExists(context,pkg)) {
			return;
		}

		try {
			PackageManager pm = context.getPackageManager();
			pm.setApplicationEnabledSetting(pkg,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			Log.d(TAG, "disablePackage state = " + pm.getApplicationEnabledSetting(pkg));
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * Any lookup failure, including NameNotFoundException, counts as not installed.
	 */
	static private boolean isAppExists(@NonNull Context context,@NonNull String pkg) {
		boolean exist = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
			exist = packageInfo != null;
		} catch (Exception e) {
		}
		return exist;
	}

	public void startService() {
		AirPlayService.start(mContext);
	}

}
