package androidx.core.app;

import android.app.Activity;

/*
 * Stand-in for androidx.core's ActivityCompat (not served as a plain jar): hands off to the platform
 * Activity.requestPermissions.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
