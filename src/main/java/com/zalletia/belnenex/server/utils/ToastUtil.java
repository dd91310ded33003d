package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One progress toast (shown, updated, hidden) and error toasts; call on the main thread.
 */
public class ToastUtil {

	private static Toast progressToast;

	public static void showToast(Context context, String message, boolean longDuration) {
		if (progressToast != null) {
			progressToast.cancel();
		}
		progressToast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		progressToast.show();
	}

	/** Shows message in the progress toast, when there is one. */
	public static void showStatus(String message) {
		if (progressToast != null) {
			progressToast.setText(message);
			progressToast.show();
		}
	}

	public static void hideProgress(Context context) {
		if (progressToast != null) {
			progressToast.cancel();
			progressToast = null;
		}
	}

	public static void showError(Context context, String message) {
		hideProgress(context);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
