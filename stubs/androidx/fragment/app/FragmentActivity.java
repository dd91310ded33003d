// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment library, not on Maven
// Central): an Activity; only its type is used here.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
