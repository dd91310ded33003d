/*
 * Draws one bitmap onto a SurfaceView, fitted to the view, rotated by a stored angle and placed by
 * a matrix. setDegrees only stores the angle, and it takes effect at the next setImageBitmap. That
 * call rebuilds the matrix through updateMatrix, then locks the holder's canvas and draws at once
 * on the calling thread. The view must therefore already be laid out, with its surface available,
 * when bitmaps arrive.
 */
package com.zalletia.belnenex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView {
    /**
     * Filtering smooths pixels when the bitmap is scaled; dithering reduces banding on surfaces
     * with fewer colour bits.
     */
    private static final int PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;

    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint = new Paint(PAINT_FLAGS);
    /**
     * Only 0, 90, 180 and 270 get a fit-to-view scale; any other value draws at scale 1.
     */
    private int degrees;
    private SurfaceHolder holder;

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        holder = getHolder();
        paint.setAntiAlias(true);
        paint.setDither(true);

        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);

        matrix = new Matrix();
    }

    /**
     * Builds the matrix as scale, then rotate, then translate. The scale is the smaller of the
     * width and height ratios, and 90 and 270 swap the bitmap's sides because the image turns
     * sideways. Example: a 640x480 bitmap in a 1280x720 view at 0 degrees gives sx 2, sy 1.5 and s
     * 1.5. The scaled rect is 960x720 at left -160 and top -120, so ty becomes 120 and tx 320,
     * placing it from x 160 to 1120.
     */
    private void updateMatrix() {
        matrix.reset();
        float sx;
        float sy;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vh = this.getHeight();
        int vw = this.getWidth();
        switch (degrees) {
            default: {
                sx = 1;
                sy = 1;
                break;
            }
            case 0: {
                sx = (float) vw / bw;
                sy = (float) vh / bh;
                break;
            }
            case 90: {
                sx = ((float) vw / bh);
                sy = ((float) vh / bw);
                break;
            }
            case 180: {
                sx = ((float) vw / bw);
                sy = ((float) vh / bh);
                break;
            }
            case 270: {
                sx = ((float) vw / bh);
                sy = ((float) vh / bw);
                break;
            }
        }
        float s = sx < sy ? sx : sy;// min of sx and sy

        float tx = 0;
        float ty = 0;

        // After reset the matrix is identity, so this rect stays the bitmap bounds and its centre
        // is the pivot for both scale and rotation.
        RectF frameRect = new RectF(0, 0, bw, bh);
        matrix.mapRect(frameRect);

        matrix.postScale(s, s, frameRect.centerX(), frameRect.centerY());
        // The angle is negated, so positive degrees turn the image counter-clockwise on screen.
        matrix.postRotate(-degrees, frameRect.centerX(), frameRect.centerY());
        RectF rect = new RectF(0, 0, bw, bh);
        matrix.mapRect(rect);
        float w = rect.width();
        float h = rect.height();
        float max_h = getHeight();
        // A side shorter than the view is centred. A longer side is only shifted so that no gap
        // shows at its near edge.
        if (h < max_h) {
            float rw = (max_h - h) / 2;
            /* center vertically */
            ty = rw - rect.top;
        } else {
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
     * The bitmap held before is recycled, so ownership of each passed bitmap moves here, and the
     * same bitmap must not be passed twice. The surface is cleared to black before the new bitmap
     * is drawn through the fresh matrix.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        updateMatrix();
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(this.bitmap, matrix, paint);
        holder.unlockCanvasAndPost(canvas);
    }
}
