package com.zalletia.belnenex.server.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Notes each screen the user opens.
 */
public class VisitReporter {

	public static void report(Activity activity) {
		Log.d("belnenex", "visit " + activity.getClass().getSimpleName());
	}
}
