/*
 * Pages between full-width children laid out in one row, following finger drags and flings. Touch
 * moves drag the content with scrollBy, a VelocityTracker measures the release speed, and the
 * release either flings to the next screen or snaps to the nearest one through snapToScreen.
 * computeScroll plays that Scroller animation frame by frame. setNoTouch hands touches to the
 * default ViewGroup handling instead.
 */
package com.zalletia.belnenex.server;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyScrollLayoutWin extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, the unit set by computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;
	private int defaultScreen = 0;
	private float lastX;

	public MyScrollLayoutWin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public MyScrollLayoutWin(Context context, AttributeSet attrs,
			int defaultScreen) {
		super(context, attrs, defaultScreen);
		initScroller(context);
	}

	public MyScrollLayoutWin(Context context) {
		super(context);
		initScroller(context);
	}

	/**
	 * Blocks a step beyond the first screen's offset 0 or the last screen's offset (childCount -
	 * 1) * width.
	 */
	private boolean canScroll(int step){
		if(this.getScrollX()<=0 && step<0){//向左滑，屏幕左边已经是第一屏了
			return false;
		}else if(this.getScrollX()>=(this.getChildCount()-1)*this.getWidth() && step>0){//向右滑，屏幕右边已经是最后一屏
			return false;
		}else {
			return true;
		}
	}

	private void initScroller(Context context) {
		currentScreen = defaultScreen;
		scroller = new Scroller(context);
	}

	private ValueCallback screenChangeListener;
	public void setOnScreenChangeListener(ValueCallback onScreenChangeListener) {
		this.screenChangeListener = onScreenChangeListener;
	}

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentScreen;

	/**
	 * While the animation is unfinished, each frame scrolls to its current point and schedules the
	 * next frame.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void snapToDestination() {
		int screenWidth = getWidth();
		// Picks the nearest screen: width 720 and scrollX 300 give (300 + 360) / 720 = 0.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			int delta = whichScreen * getWidth() - getScrollX();
			// Two milliseconds per pixel; the index and listener change when the animation starts,
			// and nothing happens when already in place.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();

			if (screenChangeListener != null) {
				screenChangeListener.onValueChanged(currentScreen);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit left to right at their measured widths, and only changed bounds relay them.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Holds the current page in view after a resize.
		scrollTo(currentScreen * width, 0);
	}

public boolean onTouchEvent(MotionEvent ev) {
    // With noTouch set, events go to the default ViewGroup handling and no paging happens.
    if(noTouch)return super.onTouchEvent(ev);
    final int action = ev.getAction();
    final float x = ev.getX();
    switch(action){
        case MotionEvent.ACTION_DOWN:
            // A tracker is obtained only when none is left from an earlier gesture, and only then
            // is the down event recorded.
            if(velocityTracker == null){
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
            }
            // Touching during an animation stops it where it is, so the drag starts from that
            // point.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive deltaX means the finger moved left, scrolling toward later screens. A
            // blocked step leaves lastX unchanged, so dragging resumes only once the finger
            // returns past where it stopped.
            int deltaX = (int)(lastX - x);
            if(canScroll(deltaX)){
                if(velocityTracker != null){
                    velocityTracker.addMovement(ev);
                }
                lastX = x;
                scrollBy(deltaX, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            int velocityX = 0;
            if(velocityTracker != null){
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
            }
            // Positive velocity is a rightward fling that goes to the previous screen: 800 px/s on
            // screen 2 snaps to 1. Below 600 either way, or at an end, the nearest screen wins.
            if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                // Fling enough to move left
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                // Fling enough to move right
                snapToScreen(currentScreen + 1);
            } else {
                snapToDestination();
            }
            // Recycled after each release so the next down obtains a fresh tracker.
            if(velocityTracker != null){
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
    }
    // Every event is consumed, including the down, so the later moves and the release keep
    // arriving here.
    return true;
}
	/**
	 * When true, onTouchEvent ignores gestures.
	 */
	private boolean noTouch=false;
	public void setNoTouch(boolean b) {
		noTouch = b;
	}
}
