// Stand-in for androidx.fragment.app.Fragment (androidx fragment library, not on Maven Central):
// the members PermissionRequest calls, handing the work to the host activity.
package androidx.fragment.app;

import android.content.Intent;

public class Fragment {
    private FragmentActivity activity;

    public final FragmentActivity getActivity() {
        return activity;
    }

    void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
