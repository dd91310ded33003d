package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Checks a PermissionRequest before it runs. In a debuggable app a misuse throws, so it shows
 * during development; otherwise the request is quietly dropped.
 */
public final class PermissionChecker {

    public static boolean checkActivity(Activity activity, boolean debug) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (debug) {
                throw new IllegalStateException("A permission request needs a live FragmentActivity");
            }
            return false;
        }
        return true;
    }

    public static boolean checkPermissionList(List<String> permissions, boolean debug) {
        if (permissions == null || permissions.isEmpty()) {
            if (debug) {
                throw new IllegalArgumentException("No permission was added to the request");
            }
            return false;
        }
        return true;
    }

    /** A special permission asked for with others would have its rationale shown twice. */
    public static void checkSpecialPermissions(Context context, List<String> permissions, boolean rationaleHandled) {
        if (rationaleHandled || permissions.size() < 2) {
            return;
        }
        for (String permission : permissions) {
            if (PermissionUtil.isPermissionDeclared(permission)) {
                throw new IllegalArgumentException("Request the special permission " + permission + " on its own");
            }
        }
    }

    public static void checkPermissionNames(List<String> permissions) {
        for (String permission : permissions) {
            if (!permission.startsWith("android.permission.")) {
                throw new IllegalArgumentException("Not a system permission: " + permission);
            }
        }
    }

    public static void checkTargetSdkVersion(Context context, List<String> permissions) {
        if (context.getApplicationInfo().targetSdkVersion < 23) {
            throw new IllegalStateException("Runtime permissions need targetSdkVersion 23 or above");
        }
    }

    /** Drops repeated entries, keeping the first of each. */
    public static void optimizePermissions(List<String> permissions) {
        List<String> unique = new ArrayList<String>(new LinkedHashSet<String>(permissions));
        permissions.clear();
        permissions.addAll(unique);
    }

    public static void checkManifestPermissions(Context context, List<String> permissions) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new IllegalStateException("Permission not declared in the manifest: " + permission);
            }
        }
    }
}
