package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package checks on this device.
 */
public class PackageUtil {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
