package unnamed;

import android.content.Context;

/**
 * Context helpers of the support layer.
 */
public class ColorResources {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
