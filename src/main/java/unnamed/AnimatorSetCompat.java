/*
 * Groups view animators so they start together, with a shared duration, interpolator and listener
 * applied to each one when the set starts. One adapter object is attached to every animator. It
 * reports the first start only once, and it reports the end only after it has seen as many end
 * events as there are animators. It then clears the started flag so the set can be set up and
 * started again. While started, setDuration, setInterpolator, setListener and append are ignored,
 * and cancel() stops every animator.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimatorSetCompat {
  /**
   * Zero counts as a real duration and is applied; only negative values are skipped.
   */
  private long duration = -1;
  private Interpolator interpolator;
  AnimatorListener listener;
  private boolean started;
  final ArrayList<ViewAnimator> animators = new ArrayList<>();
  private final AnimatorEventListener adapter = new AnimatorEventListener() {
    private boolean hasStarted = false;
    private int endedCount = 0;

    @Override public void onAnimationEnd(View view) {
      endedCount++;

      // Every animator shares this adapter, so three animators finish the set on the third end
      // event; with an empty list this never fires.
      if (endedCount == animators.size()) {
        if (listener != null) {
          listener.onAnimationEnd(null);
        }
        resetCounters();
      }
    }

    @Override public void onAnimationStart(View view) {
      if (hasStarted) {
        return;
      }

      hasStarted = true;

      if (listener != null) {
        listener.onAnimationStart(null);
      }
    }

    void resetCounters() {
      endedCount = 0;
      hasStarted = false;
      // Clearing started here lets a finished set be configured and started again.
      reset();
    }
  };

  public void cancel() {
    if (!started) {
      return;
    }

    for (ViewAnimator animator : animators) {
      animator.cancel();
    }

    started = false;
  }

  void reset() {
    started = false;
  }

  /**
   * Calling this method on a started AnimatorSetCompat will have no effect.
   */
  public AnimatorSetCompat append(ViewAnimator viewAnimator) {
    if (!started) {
      animators.add(viewAnimator);
    }

    return this;
  }

  public AnimatorSetCompat appendAfter(ViewAnimator previous, ViewAnimator next) {
    animators.add(previous);
    // The delay is read now, so a 300 ms previous animation delays next by 300 ms. A set-wide
    // duration applied later by start() leaves this delay as it is.
    next.setStartDelay(previous.getDuration());
    animators.add(next);

    return this;
  }

  public AnimatorSetCompat setDuration(long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  public AnimatorSetCompat setInterpolator(Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }

    return this;
  }

  /**
   * Calling this method on a started AnimatorSetCompat will have no effect.
   */
  public AnimatorSetCompat setListener(AnimatorListener listener) {
    if (!started) {
      this.listener = listener;
    }

    return this;
  }
  
  public void start() {
    if (started) {
      return;
    }
    
    for (ViewAnimator animator : animators) {
      // A negative duration means none was set
      if (duration >= 0) {
        animator.setDuration(duration);
      }

      if (interpolator != null) {
        animator.setInterpolator(interpolator);
      }

      // Without a listener the adapter is never attached, so started stays true until cancel().
      if (listener != null) {
        animator.setListener(adapter);
      }

      animator.start();

    }

    started = true;
  }
}
