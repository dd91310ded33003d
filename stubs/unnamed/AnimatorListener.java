package unnamed;

/*
 * Stand-in for the support library's view-animation listener (start and end of one view's animation).
 */

import android.view.View;

public interface AnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);
}
