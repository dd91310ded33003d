/*
 * Lays its children side by side in one row and pages between them one view width at a time.
 * snapToScreen starts a Scroller animation toward a child's left edge, computeScroll applies each
 * step with scrollTo, and onMeasure pins the scroll position to currentScreen. A registered
 * ValueCallback receives the new index whenever a snap actually moves.
 */
package com.zalletia.belnenex.server;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyScrollLayout extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;
	private int defaultScreen = 0;
	private float lastX;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs,
			int defaultScreen) {
		super(context, attrs, defaultScreen);
		initScroller(context);
	}

	public MyScrollLayout(Context context) {
		super(context);
		initScroller(context);
	}

	/**
	 * Rejects a step past the first screen or past the last, whose offset is (childCount - 1) *
	 * width.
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
		mScroller = new Scroller(context);
	}

	private ValueCallback onScreenChangeListener;
	public void setOnScreenChangeListener(ValueCallback onScreenChangeListener) {
		this.onScreenChangeListener = onScreenChangeListener;
	}

	private Scroller mScroller;
	private VelocityTracker velocityTracker;
	private int currentScreen;

	/**
	 * Called by the framework while drawing; while the Scroller runs, it moves to the current
	 * point and asks for another frame.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void snapToDestination() {
		int screenWidth = getWidth();
		// Rounds to the nearest screen: with width 480 and scrollX 700, (700 + 240) / 480 = 1.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			int delta = whichScreen * getWidth() - getScrollX();
			// The duration is twice the distance in milliseconds, so 480 px takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();

			if (onScreenChangeListener != null) {
				onScreenChangeListener.onValueChanged(currentScreen);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when the bounds change, each at its measured width; GONE
		// children take no space.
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
		// Reapplying currentScreen keeps the same page in view after a width change.
		scrollTo(currentScreen * width, 0);
	}
}
