package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detector for move gestures.
 */
public class MoveGestureDetector extends MotionGestureDetector {
    private final GestureListener listener;

    /**
     * This shared zero delta is used when the pointer count changes. Callers must not modify the
     * point returned by getFocusDelta.
     */
    private static final PointF ZERO = new PointF();

    private PointF previousFocusPoint;
    private PointF focusPoint;

    private PointF focusDelta;
    private PointF totalTranslation;
    private final PointF committedTranslation = new PointF();

    public MoveGestureDetector(Context context, GestureListener listener) {
        super(context);
        totalTranslation = new PointF();
        focusDelta = new PointF();
        this.listener = listener;
    }

    /**
     * Averages all pointers. Example: pointers at x 100 and x 200 give a focus x of 150.
     */
    private PointF computeFocusPoint(MotionEvent e) {
        float x = 0;
        float y = 0;
        final int count = e.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    @Override
    public void updateEvents(MotionEvent event) {
        super.updateEvents(event);
        final MotionEvent t = previousEvent;
        focusPoint = computeFocusPoint(event);
        previousFocusPoint = computeFocusPoint(t);
        // Adding or lifting a finger shifts the average abruptly, so that step reports no
        // movement. Example: lifting the finger at 200 would move focus x from 150 to 100, a false
        // -50.
        focusDelta = t.getPointerCount() != event.getPointerCount() ? ZERO : new PointF(focusPoint.x - previousFocusPoint.x, focusPoint.y - previousFocusPoint.y);
        totalTranslation.set(committedTranslation.x + focusDelta.x, committedTranslation.y + focusDelta.y);
    }

    @Override
    public void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is told before reset, so it can still read the events and totals.
                listener.onMoveEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateEvents(event);
                // Moves are skipped while pressure falls below 67% of the previous event's.
                // Example: 0.9 followed by 0.5 gives about 0.56, so that move is ignored.
                if (currentPressure / previousPressure > SCALE_THRESHOLD) {
                    if (listener.onMove(this)) {
                        // Only a handled move becomes the new reference. Otherwise the next delta
                        // is measured from the older event.
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);
                        committedTranslation.set(totalTranslation);
                    }
                }
        }
    }

    @Override
    public void handleStart(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();
                // The previous and current copies come from the same event, so the first delta is
                // zero.
                previousEvent = MotionEvent.obtain(event);

                timeDelta = 0;
                updateEvents(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The move that starts the gesture is not measured. Only later moves go through
                // updateEvents.
                inProgress = listener.onMoveBegin(this);
                break;
        }
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public float getTotalDeltaX() {
        return totalTranslation.x;
    }

    public float getTotalDeltaY() {
        return totalTranslation.y;
    }

    /**
     * A callback to notify the user when movement is detected on the screen.
     */
    public interface GestureListener {

        /**
         * Called when a move is detected. Returning true makes the current event the
         * reference for the next delta.
         */
        boolean onMove(MoveGestureDetector detector);

        /**
         * Called when a move begins to decide if this should actually begin.
         *
         * @param detector The gesture detector.
         * @return Flag to indicate if a move start is allowed to proceed. If true, the detector continues
         * to monitor the following motions.
         */
        boolean onMoveBegin(MoveGestureDetector detector);

        /**
         * Called when the users fingers are released from the screen.
         */
        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * A convenience implementation of {@link GestureListener} that does nothing, lets a move
     * begin and reports moves as not handled. Extend this and override the methods you want to
     * be notified for.
     */
    public static class SimpleGestureListener implements GestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {

        }
    }
}
