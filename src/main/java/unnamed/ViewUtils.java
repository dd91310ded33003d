/*
 * Small Android view helpers: screen width and height from the default display, layout inflation
 * without a parent, and an on-screen visibility test. Both size getters share one static Point,
 * which whichever getter is called first fills.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class ViewUtils {
    /**
     * Filled once and never refreshed, so later display size changes are not seen; null until the
     * first size call.
     */
    private static Point screenSize = null;

    public static int getScreenHeight(Context context) {
        if (ViewUtils.screenSize == null) {
            ViewUtils.screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            disp.getSize(ViewUtils.screenSize);
        }
        return ViewUtils.screenSize.y;
    }

    public static int getScreenWidth(Context context) {
        if (ViewUtils.screenSize == null) {
            ViewUtils.screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            disp.getSize(ViewUtils.screenSize);
        }
        return ViewUtils.screenSize.x;
    }

    public static View inflateLayout(Context context, int resourceId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(resourceId, null);
    }

    public static boolean isVisibleOnScreen(View view) {
        // getGlobalVisibleRect returns true when any part of the view is visible; the rectangle
        // itself is discarded.
        return view.getGlobalVisibleRect(new Rect());
    }
}
