package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * How a PermissionRequest asks for permissions and reports the outcome.
 */
public interface PermissionCallbacks {
    void requestPermissions(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions);

    void onPermissionsGranted(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean all);

    void onPermissionsDenied(FragmentActivity activity, ChannelEntry grantListener, List<String> permissions, boolean never);
}
