/*
 * Watches two-finger gestures where the line between the fingers is nearly horizontal, and reports
 * how far their midpoint moves vertically. A second finger going down resets state, saves a copy
 * of the event as prevEvent and begins the gesture unless isSloppyGesture rejects it. A rejected
 * gesture can still begin on a later move once its angle is accepted. While the gesture is in
 * progress, moves call onRotate when the pressure and midpoint thresholds pass, and pointer-up or
 * cancel end it.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends BaseGestureDetector {
	public interface OnRotateGestureListener {
		public boolean onRotateBegin(RotateGestureDetector detector);

		public boolean onRotate(RotateGestureDetector detector);

		public void onRotateEnd(RotateGestureDetector detector);
	}

	/**
	 * Accepts every begin but returns false from onRotate, so prevEvent is never advanced and the
	 * deltas are measured from the gesture's start.
	 */
	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
			return;
		}

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}

	private float previousCenterY;
	private float currentCenterY;
	private final OnRotateGestureListener listener;
	private boolean ignoreRotation;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void handleInProgressEvent(int action, MotionEvent event) {
		switch(action) {
		case MotionEvent.ACTION_MOVE:
			updateStateByEvent(event);

			// The pressure ratio must stay above 0.67 (0.6/0.8 = 0.75 passes, 0.5/0.8 = 0.625
			// fails) and the midpoint must move more than 0.5 px. prevEvent only advances when the
			// listener consumes the move, so unconsumed movement builds up.
			if (currPressure / prevPressure > 0.67f && Math.abs(getDeltaY()) > 0.5f) {
				if(listener.onRotate(this)) {
					prevEvent.recycle();
					prevEvent = MotionEvent.obtain(event);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			updateStateByEvent(event);

			// A gesture that was rejected never began, so it gets no end callback.
			if (!ignoreRotation) {
				listener.onRotateEnd(this);
			}
			resetState();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!ignoreRotation) {
				listener.onRotateEnd(this);
			}
			resetState();
			break;
			default:
		}
	}

	@Override
	public void handleStartProgressEvent(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Begin only once a previously ignored gesture reaches an accepted angle
			if (ignoreRotation && !(ignoreRotation = isSloppyGesture(event))) {
				gestureInProgress = listener.onRotateBegin(this);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			resetState();
			// prevEvent must be set before updateStateByEvent, which reads it.
			prevEvent = MotionEvent.obtain(event);
			timeDelta = 0;
			updateStateByEvent(event);
			ignoreRotation = isSloppyGesture(event);
			if (!ignoreRotation) {
				gestureInProgress = listener.onRotateBegin(this);
			}
			break;
		}
	}

	@Override
	public void updateStateByEvent(MotionEvent event) {
		super.updateStateByEvent(event);

		// Store the center Y
		previousCenterY = (prevEvent.getY(0) + prevEvent.getY(1)) / 2.0f;
		currentCenterY = (event.getY(0) + event.getY(1)) / 2.0f;
	}

	@Override
	public void resetState() {
		super.resetState();
		ignoreRotation = false;
		previousCenterY = 0;
		currentCenterY = 0;
	}

	@Override
	public boolean isSloppyGesture(MotionEvent event) {
		if (super.isSloppyGesture(event)) {
			return true;
		}

		// Only a nearly horizontal line between the two fingers is accepted
		double angle = Math.abs(Math.atan2(currFingerDiffY, currFingerDiffX));

		// The accepted angles are (0, 0.35) and (2.79, π) radians, about 20 degrees either side of
		// horizontal. A finger offset of (100, 20) gives 0.197 and is accepted; (100, 50) gives
		// 0.464 and is rejected. Exactly 0 or π fails the strict bounds.
		double min = 0;

		if (min < angle && angle < 0.35f) {
			return false;
		}

		if (2.79f < angle && angle < Math.PI) {
			return false;
		}

		return true;
	}

	public float getDeltaY() {
		// Screen Y grows downward, so a midpoint moving from 200 to 210 gives +10.
		return currentCenterY - previousCenterY;
	}
}
