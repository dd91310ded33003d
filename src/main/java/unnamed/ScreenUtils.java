/*
 * Reports the display's real pixel size and puts an activity into full screen. The size getters
 * refresh shared static fields from the window manager on every call. hideSystemUi picks its flags
 * from AirPlayConfig. It then installs a listener that applies those same flags again whenever the
 * status bar becomes visible.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {
	/**
	 * These defaults stay in place only if every size query so far has thrown NoSuchMethodError.
	 * The fields are shared by all activities.
	 */
	private static int screenWidth = 1280;
	private static int screenHeight = 720;

	public static int getScreenHeight(Activity context) {
		updateScreenSize(context);
		return screenHeight;
	}

	public static int getScreenWidth(Activity context) {
		updateScreenSize(context);
		return screenWidth;
	}

	public static void hideSystemUi(final Activity activity) {
		// When the config says to keep the system UI, no flags are changed and no listener is
		// installed.
		if (AirPlayConfig.getInstance(activity).keepSystemUi()) {
			return;
		}
		final View decorView = activity.getWindow().getDecorView();
		final int visibility;
		// The light variant leaves out LAYOUT_HIDE_NAVIGATION and IMMERSIVE.
		if (AirPlayConfig.getInstance(activity).useLightFullscreen()) {
			visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		} else {
			visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		decorView.setSystemUiVisibility(visibility);
		// visibility is final, so the listener applies exactly the flags chosen above.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int flags) {
				//hide the status bar
				if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(visibility);
				}
			}
		});
	}

	private static void updateScreenSize(Activity context) {
		// API 11 and later use getRealSize. Where that method is missing, the NoSuchMethodError is
		// caught and the earlier values stay. Older levels use DisplayMetrics instead.
		if (Build.VERSION.SDK_INT >= 11) {
			Point size = new Point();
			try {
				context.getWindowManager().getDefaultDisplay().getRealSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
			} catch (NoSuchMethodError e) {

				Logger.i("belnenex", "it can't work");
			}
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
	}

}
