package unnamed;

/*
 * Stand-in for the support library's no-op view-animation listener adapter.
 */

import android.view.View;

public class AnimatorEventListener implements AnimatorListener {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }
}
