/*
 * Arranges child views and tracks at most one of them as the full-screen view. setViewFullScreen
 * and clearFullScreenView change that reference, announce the change through
 * AirPlayCore.notifyIntent when the view is a MirrorOverlayView, and request layout. onMeasure and
 * onLayout then pass the current full-screen view, possibly null, to whichever helper the core
 * selects. Separator lines are drawn over the children after they draw.
 */
package com.belnenex.airplay.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalletia.display.DisplayDevice;

import unnamed.FullScreenLayoutHelper;
import unnamed.Logger;
import unnamed.MirrorOverlayView;
import unnamed.NormalLayoutHelper;
import unnamed.AirPlayCore;

/**
 * ViewGroup that shows its children as a grid, or with one child in full screen. Each pass picks
 * the measure and layout helper from AirPlayCore.useFullScreenLayout().
 */
public class GridLayout extends ViewGroup {

    private final String tag = "gridlayout";
    /**
     * Null when no child is full screen; removeView clears it for the removed child without
     * sending an exit notice.
     */
    private View fullScreenView = null;
    private Context context;
    private NormalLayoutHelper normalLayoutHelper;
    private FullScreenLayoutHelper fullScreenLayoutHelper;

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        normalLayoutHelper = new NormalLayoutHelper(this);
        fullScreenLayoutHelper = new FullScreenLayoutHelper(this);
    }

    // 当有人进入全屏时，通知其他人；
    private void notifyOthersEnterFullScreen() {
        View view = fullScreenView;
        // Other view types send no notice and leave the core's full-screen device unchanged.
        if (view!= null && view instanceof MirrorOverlayView) {
            MirrorOverlayView mirrorSurfaceView = (MirrorOverlayView)view;
            Intent intent = new Intent("com.zalletia.display.action.notify_fullscreen");
            intent.putExtra("device_ip", mirrorSurfaceView.getDisplayDevice().ipAddr);
            // device_fullscreen is 1 here and 0 in the exit notice; device_ip names the device.
            intent.putExtra("device_fullscreen", 1);
            AirPlayCore.getInstance().notifyIntent(intent);
            Logger.debug("belnenex", "airplay notify other enter fullscreen: " + mirrorSurfaceView.getDisplayDevice().ipAddr);
            AirPlayCore.getInstance().setFullScreenDevice(mirrorSurfaceView.getDisplayDevice());
        }
    }

    // 当有人退出全屏时，通知其他人；
    private void notifyOthersExitFullScreen() {
        View view = fullScreenView;
        if (view!= null && view instanceof MirrorOverlayView) {
            MirrorOverlayView mirrorSurfaceView = (MirrorOverlayView)view;
            Intent intent = new Intent("com.zalletia.display.action.notify_fullscreen");
            intent.putExtra("device_ip", mirrorSurfaceView.getDisplayDevice().ipAddr);
            intent.putExtra("device_fullscreen", 0);
            AirPlayCore.getInstance().notifyIntent(intent);
            Logger.debug("belnenex", "airplay notify other exit fullscreen: " + mirrorSurfaceView.getDisplayDevice().ipAddr);
        }
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    /**
     * Exposes the protected measureChild to other classes.
     */
    public void measureChildWithSpecs(View child, int widthSpec, int heightSpec) {
        super.measureChild(child, widthSpec, heightSpec);
    }

    public void clearFullScreenView() {
        // The exit notice reads fullScreenView, so it must run before the field is nulled;
        // otherwise nothing would be broadcast.
        AirPlayCore.getInstance().setFullScreenDevice(new DisplayDevice());
        notifyOthersExitFullScreen();
        fullScreenView = null;
        requestLayout();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = this.getChildAt(0);
        if (view == null) {
            return;
        }
        int cellCountInRow = this.getWidth() / view.getWidth();
        int childNum = this.getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#2b2b2b"));
        int width = 1;
        paint.setStrokeWidth((float)width);
        // Draw grid separators below and right of each cell, skipping the outer edges
        for (int i = 0; i < childNum; ++i) {
            // Lines are skipped within 5 px of the outer edge. With a height of 1080, a cell
            // ending at 540 gets a bottom line because 545 < 1080, while one ending at 1080 does
            // not. The right-hand test works the same way against the width.
            if ((view = this.getChildAt(i)).getBottom() + width + 4 < this.getHeight()) {
                canvas.drawLine((float)view.getLeft(), (float)view.getBottom(), (float)view.getRight(), (float)view.getBottom(), paint);
            }
            if (view.getRight() + width + 4 >= this.getWidth()) continue;
            canvas.drawLine((float)view.getRight(), (float)view.getTop(), (float)view.getRight(), (float)view.getBottom(), paint);
        }
    }

    public View getViewFullScreen() {
        return fullScreenView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the core's full-screen device without an exit notice, and fullScreenView keeps
        // its reference.
        AirPlayCore.getInstance().setFullScreenDevice(new DisplayDevice());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The flag is read on each call rather than stored, so measure and layout use the same
        // helper only while it stays unchanged between them.
        if (AirPlayCore.getInstance().useFullScreenLayout()) {
            fullScreenLayoutHelper.layout(fullScreenView, changed, left, top, right, bottom);
        } else {
            normalLayoutHelper.layout(fullScreenView, changed, left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Sets this group's own measured size from the specs before the helper runs with the same
        // specs.
        super.onMeasure(widthSpec, heightSpec);
        if (AirPlayCore.getInstance().useFullScreenLayout()) {
            fullScreenLayoutHelper.measure(fullScreenView, widthSpec, heightSpec);
        } else {
            normalLayoutHelper.measure(fullScreenView, widthSpec, heightSpec);
        }
    }

    @Override
    public void removeView(View view) {
        if (fullScreenView == view) {
            fullScreenView = null;
        }
        super.removeView(view);
    }

    public void setViewFullScreen(View v) {
        // Set before the notice, which reads it; replacing an earlier full-screen view sends no
        // exit notice for that view.
        fullScreenView = v;
        notifyOthersEnterFullScreen();
        requestLayout();
    }

}
