package com.zalletia.belnenex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A picture view of the viewers: the bitmap is fitted and centred, zoomTo scales it about a point.
 */
public class MyImageView extends View {

	private Bitmap bitmap;

	private final Matrix matrix = new Matrix();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private float scale = 1f;

	private float pivotX;

	private float pivotY;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows bitmap fitted in the view, at scale 1. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		scale = 1f;
		updateMatrix();
		invalidate();
	}

	/** Scales the fitted picture by scale about the view point (px, py). */
	public void zoomTo(float scale, float px, float py) {
		this.scale = scale;
		pivotX = px;
		pivotY = py;
		updateMatrix();
		invalidate();
	}

	public float getScale() {
		return scale;
	}

	/** Drops the bitmap; the caller owns and recycles it. */
	public void release() {
		bitmap = null;
		invalidate();
	}

	private void updateMatrix() {
		matrix.reset();
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.postScale(fit, fit);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * fit) / 2, (getHeight() - bitmap.getHeight() * fit) / 2);
		matrix.postScale(scale, scale, pivotX, pivotY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
}
