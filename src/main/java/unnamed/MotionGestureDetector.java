package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for Gesture Detectors.
 */
public abstract class MotionGestureDetector {
    public MotionEvent previousEvent;
    public MotionEvent currentEvent;

    public final Context context;
    public boolean inProgress;
    public long timeDelta;

    public float previousPressure;
    public float currentPressure;
    public static final float SCALE_THRESHOLD = 0.67f;

    public MotionGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Returns {@code true} if a gesture is currently in progress.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Return the time difference in milliseconds between the current events being processed and
     * the previous event. As useful as the distance moved in some cases, the time difference may
     * be used to calculate the instantaneous speed of the current gesture at the time of the
     * current event. This can be important to have as touch screen technology reaches a level
     * where it can resolve speeds approaching that of a stylus.
     */
    public long getTimeDelta() {
        return timeDelta;
    }

    public long getCurrentEventTime() {
        return currentEvent.getEventTime();
    }

    /**
     * Replaces the current event with a copy of the given one and updates the time delta
     * and pressures relative to the previous event.
     */
    public void updateEvents(MotionEvent event) {
        // previousEvent must already be set, or reading its event time throws. MoveGestureDetector
        // sets it on ACTION_DOWN before its first call.
        final MotionEvent prev = previousEvent;
        // Recycling the old copy returns it to the MotionEvent pool before a new copy is taken.
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        currentEvent = MotionEvent.obtain(event);
        // Example: a previous event at 1000 ms and this one at 1016 ms give a delta of 16 ms.
        timeDelta = event.getEventTime() - prev.getEventTime();
        // Pressure is read at the action's pointer, so a pointer-down or pointer-up uses the
        // pointer that changed.
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());
    }

    public abstract void handleStart(int action, MotionEvent event);

    public abstract void handleInProgress(int action, MotionEvent event);

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so the handlers compare only the action type.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            handleStart(action, event);
        } else {
            handleInProgress(action, event);
        }
        // The event is always reported as consumed, whether or not a handler used it.
        return true;
    }

    /**
     * Both stored copies are recycled and nulled, so a later updateEvents needs a new
     * previousEvent first.
     */
    public void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
    }
}
