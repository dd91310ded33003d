package com.zalletia.belnenex.server;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import unnamed.OverlayWindow;

/**
 * The mouse pointer drawn over other apps when the system has no pointer of its own.
 */
public class PointerOverlay {

	private static final int SIZE = 24;

	private static PointerOverlay instance;

	private final OverlayWindow window;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private PointerOverlay(Context context) {
		window = new OverlayWindow(context);
		View pointer = new View(context);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.WHITE);
		pointer.setBackground(dot);
		window.setView(pointer);
		window.setSize(SIZE, SIZE);
	}

	public static synchronized PointerOverlay getInstance(Context context) {
		if (instance == null) {
			instance = new PointerOverlay(context.getApplicationContext());
		}
		return instance;
	}

	public void updatePosition(final int x, final int y) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				window.show();
				window.setGravityAndPosition(Gravity.LEFT | Gravity.TOP, x, y);
			}
		});
	}
}
