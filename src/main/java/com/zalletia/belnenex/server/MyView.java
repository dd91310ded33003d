/*
 * Shows one bitmap in an ordinary View, fitted to the view, rotated by a stored angle and
 * optionally mirrored, using the same scale, rotate and centre steps as the surface variant.
 * setImageBitmap rebuilds the matrix and requests a redraw. onDraw later paints through whatever
 * matrix is current, which lets setFrame add a horizontal flip after the fit. The view size is
 * read while the matrix is built, so frames should arrive after layout.
 */
package com.zalletia.belnenex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View {
    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint = new Paint();
    /**
     * Read only by updateMatrix, so a new angle applies from the next bitmap set.
     */
    private int degrees;

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        matrix = new Matrix();
    }

    /**
     * Example: a 1280x720 bitmap in a 1080x1920 view at 90 degrees gives sx 1080/720 and sy
     * 1920/1280, both 1.5. Scaling about (640, 360) yields a 1920x1080 rect, and rotating it
     * yields 1080x1920 with left 100, top -600 and bottom 1320. ty becomes 600 because the bottom
     * falls short, and tx becomes -100 because the left edge is inside, so the view is filled
     * exactly.
     */
    private void updateMatrix() {
        matrix.reset();

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vh = this.getHeight();
        int vw = this.getWidth();
        float sx, sy, wr, hr;
        switch (degrees) {
            default:
                sx = 1;
                sy = 1;
                break;
            case 0:
                sx = (float) vw / bw;
                sy = (float) vh / bh;
                break;
            case 90:
                sx = ((float) vw / bh);
                sy = ((float) vh / bw);
                break;
            case 180:
                sx = ((float) vw / bw);
                sy = ((float) vh / bh);
                break;
            case 270:
                sx = ((float) vw / bh);
                sy = ((float) vh / bw);
                break;
        }
        wr = sx;
        hr = sy;
        float s = wr < hr ? wr : hr;
        RectF frameRect = new RectF(0,0,bw,bh);
        matrix.mapRect(frameRect);

        matrix.postScale(s, s, frameRect.centerX(), frameRect.centerY());
        matrix.postRotate(-degrees, frameRect.centerX(), frameRect.centerY());
        float tx = 0;
        float ty = 0;
        RectF rect = new RectF(0,0,bw,bh);
        matrix.mapRect(rect);

        float w = rect.width();
        float h = rect.height();
        float max_h = getHeight();
        if (h < max_h) {
            float rw = (max_h - h) / 2;
            /* center vertically */
            ty = rw - rect.top;
        } else {
            // For an image at least as tall as the view, a top edge below 0 is pulled up, or else
            // a bottom edge above the view's bottom is pushed down; if neither applies, there is
            // no vertical shift.
            ty = rect.top > 0 ? -rect.top :
                    (rect.bottom < max_h ? getHeight() - rect.bottom : 0);
        }
        float max_w = getWidth();
        if (w < max_w) {
            /* center horizontally */
            tx = ((max_w - w) / 2) - rect.left;
        } else {
            tx = rect.left > 0 ? -rect.left : (rect.right <
                    max_w ? max_w - rect.right : 0);
        }
        matrix.postTranslate(tx, ty);
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    /**
     * Tells the framework it need not draw what lies behind this view; onDraw paints only the
     * bitmap.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so a frame recycled after being set is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Recycles the previous bitmap, so the caller hands over ownership. invalidate only schedules
     * onDraw for later.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        updateMatrix();
        invalidate();
    }

    /** setImageBitmap, flipped left to right when mirrored. */
    public void setFrame(Bitmap bitmap, boolean mirrored) {
        setImageBitmap(bitmap);
        if (mirrored) {
            // The flip is applied after the fit and about the view's centre line, so the fitted
            // image stays centred. It still shows because the scheduled onDraw runs after this
            // returns.
            matrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
