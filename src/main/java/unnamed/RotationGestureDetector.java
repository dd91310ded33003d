/*
 * Turns two-finger touch events into begin, rotate and end callbacks on a RotationListener. A
 * second pointer going down starts a gesture unless it looks sloppy; while it does, moves keep
 * re-checking it. Once started, moves report rotation, and a cancel or pointer up ends the gesture
 * and resets state.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class RotationGestureDetector extends BaseGestureDetector {
    private final RotationListener mListener;
    /**
     * True while the start is judged sloppy; it holds back onRotateBegin and suppresses
     * onRotateEnd for that gesture.
     */
    private boolean mSloppyGesture;

    public RotationGestureDetector(Context context, RotationListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);

                // Only report the rotation while the pressure ratio stays stable enough
                float ratio = this.currPressure / this.prevPressure;
                // For example, pressure falling from 1.0 to 0.6 gives a ratio of 0.6, so the move
                // is skipped and prevEvent is kept.
                if (ratio > 0.67f) {
                    if (mListener.onRotate(this)) {
                        // The reference event advances only when the listener consumes a rotation,
                        // so unconsumed moves build up angle against the older event.
                        this.prevEvent.recycle();
                        this.prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (!mSloppyGesture) {
                    mListener.onRotateEnd(this);
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                updateStateByEvent(event);
                if (!mSloppyGesture) {
                    mListener.onRotateEnd(this);
                }
                resetState();
                break;
            }
        }
    }

    @Override
    public void handleStartProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                resetState();

                this.prevEvent = MotionEvent.obtain(event);
                this.timeDelta = 0L;
                updateStateByEvent(event);

                // Check if we have a sloppy gesture. If so, delay
                // the beginning of the gesture until we're sure that's
                // what the user wanted. Sloppy gestures can happen if the
                // user moves his fingers in the wrong order.
                mSloppyGesture = isSloppyGesture(event);
                if (!mSloppyGesture) {
                    gestureInProgress = mListener.onRotateBegin(this);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves matter here only while the start is still sloppy; once it is not,
                // onRotateBegin's return sets gestureInProgress.
                if (!mSloppyGesture) {
                    break;
                }

                mSloppyGesture = isSloppyGesture(event);
                if (!mSloppyGesture) {
                    gestureInProgress = mListener.onRotateBegin(this);
                }

                break;
            }
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        mSloppyGesture = false;
    }

    public float getRotation() {
        // Degrees from the previous finger vector to the current one. For example, (1,0) then
        // (0,1) gives 0 - 90 = -90. The value is not wrapped, so it lies between -360 and 360.
        return (float) (180 * (Math.atan2(prevFingerDiffY, prevFingerDiffX) - Math.atan2(currFingerDiffY, currFingerDiffX)) / Math.PI);
    }

    public interface RotationListener {
        boolean onRotate(RotationGestureDetector detector);

        boolean onRotateBegin(RotationGestureDetector detector);

        void onRotateEnd(RotationGestureDetector detector);
    }

    /**
     * Accepts every begin but consumes no rotation, so prevEvent stays at the gesture start.
     */
    public static class SimpleRotationListener implements RotationGestureDetector.RotationListener {
        public SimpleRotationListener() {
        }

        public boolean onRotate(RotationGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotationGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotationGestureDetector detector) {
        }
    }
}
