package unnamed;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The default PermissionCallbacks behaviour: special permissions open their settings page, the
 * others go through the runtime permission dialog; results are handed to the ChannelEntry.
 */
public final class PermissionCallbackHelper {

    public static void requestPermissions(PermissionCallbacks callbacks, FragmentActivity activity, ChannelEntry grantListener, List<String> permissions) {
        List<String> runtime = new ArrayList<String>();
        for (String permission : permissions) {
            if (PermissionUtil.isPermissionDeclared(permission)) {
                if (!PermissionUtil.isGranted(activity, permission)) {
                    List<String> one = new ArrayList<String>(1);
                    one.add(permission);
                    activity.startActivityForResult(SettingsIntentFactory.getPermissionIntent(activity, one), PermissionRequest.REQUEST_CODE);
                }
            } else {
                runtime.add(permission);
            }
        }
        if (!runtime.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(runtime.toArray(new String[0]), PermissionRequest.REQUEST_CODE);
        }
    }

    public static void onPermissionsGranted(PermissionCallbacks callbacks, FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean all) {
        if (grantListener != null) {
            grantListener.onGranted(permissions, all);
        }
    }

    public static void onPermissionsDenied(PermissionCallbacks callbacks, FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean never) {
        if (grantListener != null) {
            grantListener.onDenied(permissions, never);
        }
    }
}
