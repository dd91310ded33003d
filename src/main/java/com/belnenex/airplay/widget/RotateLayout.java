/*
 * Rotates its content by a whole number of degrees about the layout's center and keeps measurement
 * and touch input consistent with that rotation. setAngle flags the change and asks for layout and
 * redraw. onMeasure sizes the layout to the rotated first child, onLayout centers that child and
 * rebuilds the inverse rotation matrix, dispatchDraw rotates the canvas, and dispatchTouchEvent
 * maps touches through the matrix.
 */
package com.belnenex.airplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import unnamed.Logger;

public class RotateLayout extends RelativeLayout {
    private final String tag = "RotateLayout";
    private int angle;
    private final Matrix matrix = new Matrix();
    private final Rect roundedBounds = new Rect();
    private final RectF sourceRect = new RectF();
    private final RectF rotatedRect = new RectF();
    private final float[] rawTouchPoints = new float[2];
    private final float[] mappedTouchPoints = new float[2];
    private boolean layoutDirty = true;

    public RotateLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public RotateLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public RotateLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr);
        this.setWillNotDraw(false);
    }

    private Double angleInRadians() {
        // Degrees to radians: 90 gives π/2, and 45 gives about 0.785.
        return (double)this.angle * Math.PI * 2.0D / 360.0D;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Same center as the matrix built in onLayout, so drawn positions and mapped touches line
        // up.
        canvas.rotate((float)this.angle, (float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F);
        super.dispatchDraw(canvas);
        canvas.restore();
        Logger.debug("RotateLayout", String.format("dispatchDraw angle: %d  %f,%f  ", this.angle, (float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Map the touch point through the inverse rotation before dispatching, then restore it
        this.rawTouchPoints[0] = event.getX();
        this.rawTouchPoints[1] = event.getY();
        // The matrix rotates by minus the angle, taking screen points into the child's unrotated
        // frame, and stays the identity until the first onLayout. The location is restored after
        // dispatch because the caller still holds this event.
        this.matrix.mapPoints(this.mappedTouchPoints, this.rawTouchPoints);
        event.setLocation(this.mappedTouchPoints[0], this.mappedTouchPoints[1]);
        boolean handled = super.dispatchTouchEvent(event);
        event.setLocation(this.rawTouchPoints[0], this.rawTouchPoints[1]);
        return handled;
    }

    public int getAngle() {
        return this.angle;
    }

    public View getView() {
        boolean hasChildren;
        View child;
        if (this.getChildCount() > 0) {
            hasChildren = true;
        } else {
            hasChildren = false;
        }

        if (hasChildren) {
            child = this.getChildAt(0);
        } else {
            child = null;
        }

        return child;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Redraws the whole layout because the child's dirty rectangle is in unrotated coordinates
        // and would miss the rotated area.
        this.invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The matrix is rebuilt only after setAngle or a size change.
        if (this.layoutDirty || changed) {
            RectF source = this.sourceRect;
            source.set(0.0F, 0.0F, (float)width, (float)height);
            RectF rotated = this.rotatedRect;
            this.matrix.setRotate((float)(-this.angle), source.centerX(), source.centerY());
            this.matrix.mapRect(rotated, source);
            rotated.round(this.roundedBounds);
            this.layoutDirty = false;
        }

        View child = this.getView();
        if (child != null) {
            // The measured child can exceed the layout: at 90 degrees, a 1080 wide layout and a
            // child measured 1920 wide give childLeft = (1080 - 1920) / 2 = -420 and childRight =
            // 1500.
            int childLeft = (width - child.getMeasuredWidth()) / 2;
            int childTop = (height - child.getMeasuredHeight()) / 2;
            int childRight = child.getMeasuredWidth() + childLeft;
            int childBottom = child.getMeasuredHeight() + childTop;
            child.layout(childLeft, childTop, childRight, childBottom);
            Logger.debug("RotateLayout", String.format("angle: %d parent =  %d,%d,%d,%d child: %d,%d,%d,%d", this.angle, left, top, right, bottom, height, childLeft, childTop, childRight, childBottom));
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no child, the size from super.onMeasure stands.
        View child = this.getView();
        if (child != null) {
            int resolvedWidth;
            int childHeight;
            // Java's remainder keeps the sign, so -90 and 270 both give 90 here, and 180 or -360
            // give 0.
            if (Math.abs(this.angle % 180) == 90) {
                // Quarter turns swap the specs given to the child, whose height becomes this
                // layout's width.
                this.measureChild(child, heightMeasureSpec, widthMeasureSpec);
                resolvedWidth = resolveSize(child.getMeasuredHeight(), widthMeasureSpec);
                childHeight = child.getMeasuredWidth();
            } else if (Math.abs(this.angle % 180) == 0) {
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                resolvedWidth = resolveSize(child.getMeasuredWidth(), widthMeasureSpec);
                childHeight = child.getMeasuredHeight();
            } else {
                // Size of the bounding box of the rotated child
                this.measureChild(child, MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
                double measuredWidth = (double)child.getMeasuredWidth();
                double measuredHeight = (double)child.getMeasuredHeight();
                int boundingWidth = (int)Math.ceil(measuredWidth * Math.abs(Math.cos(this.angleInRadians())) + measuredHeight * Math.abs(Math.sin(this.angleInRadians())));
                childHeight = (int)Math.ceil(measuredWidth * Math.abs(Math.sin(this.angleInRadians())) + measuredHeight * Math.abs(Math.cos(this.angleInRadians())));
                resolvedWidth = resolveSize(boundingWidth, widthMeasureSpec);
            }
            this.setMeasuredDimension(resolvedWidth, resolveSize(childHeight, heightMeasureSpec));
        }
    }

    public void setAngle(int angle) {
        // Setting the same angle does nothing; otherwise the flag makes onLayout rebuild the
        // matrix, and the layout is remeasured and redrawn.
        if (this.angle != angle) {
            this.angle = angle;
            this.layoutDirty = true;
            this.requestLayout();
            this.invalidate();
        }

    }
}
