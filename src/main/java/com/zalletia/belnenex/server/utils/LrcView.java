package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyric lines, the current one highlighted in the middle of the view.
 */
public class LrcView extends View {

	private List<AirEventHandler.LrcLine> lines = new ArrayList<AirEventHandler.LrcLine>();

	private int currentIndex;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.YELLOW);
		currentPaint.setTextSize(32);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSentenceEntities(List<AirEventHandler.LrcLine> lines) {
		this.lines = lines != null ? lines : new ArrayList<AirEventHandler.LrcLine>();
		currentIndex = 0;
		postInvalidate();
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		postInvalidate();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lines.isEmpty() || currentIndex < 0 || currentIndex >= lines.size()) {
			return;
		}
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		float step = 48;
		canvas.drawText(lines.get(currentIndex).getText(), x, y, currentPaint);
		for (int i = currentIndex - 1, n = 1; i >= 0 && y - n * step > 0; i--, n++) {
			canvas.drawText(lines.get(i).getText(), x, y - n * step, paint);
		}
		for (int i = currentIndex + 1, n = 1; i < lines.size() && y + n * step < getHeight(); i++, n++) {
			canvas.drawText(lines.get(i).getText(), x, y + n * step, paint);
		}
	}
}
