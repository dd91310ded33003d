package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a package may draw windows over other apps (the system alert window app-op).
 */
public class OverlayHelper {
    private final Context context;

    public OverlayHelper(Context context) {
        this.context = context;
    }

    public boolean canDrawOverlays(String packageName) {
        try {
            int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, packageName);
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return context.checkPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW, -1, uid)
                        == PackageManager.PERMISSION_GRANTED;
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
