package com.zalletia.belnenex.server.utils;

/**
 * Device kind and feature switches of this build.
 */
public class DeviceInfo {

	/** A cast-dongle ("ccast") or pro device of the licence. */
	public static boolean isCcast() {
		return DeviceIdentity.isCcastOrPro();
	}

	/** Whether the main screen broadcasts its shown/hidden status to other apps. */
	public static boolean isStatusBroadcastEnabled() {
		return false;
	}

	/** A device where the vendor input-method patch may not be used. */
	public static boolean isRestricted() {
		return false;
	}
}
