package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Context helpers of the support layer.
 */
public class ColorResources {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }
}
