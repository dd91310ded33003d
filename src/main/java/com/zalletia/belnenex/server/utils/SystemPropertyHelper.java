package com.zalletia.belnenex.server.utils;

import android.os.SystemProperties;

/**
 * Sets a system property (hidden android.os.SystemProperties).
 */
public class SystemPropertyHelper {

	public static void setProperty(String key, String value) {
		SystemProperties.set(key, value);
	}
}
