/*
 * Process-wide singleton, created lazily, that keeps the most recently added bitmaps and recycles
 * older ones as new ones arrive.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.Queue;

public class BitmapPool {
	
	private static BitmapPool instance;
	private Queue<Bitmap> bitmaps;

	private BitmapPool() {
		bitmaps = new LinkedList<>();
	}
	
	public static synchronized BitmapPool getInstance() {
		if (instance == null) {
			instance = new BitmapPool();
		}
		return instance;
	}
	
	public void clear() {
		for (Bitmap bm : bitmaps) {
			if (bm != null) bm.recycle();
		}
		bitmaps.clear();
	}
	
	public void addBitmap(Bitmap bitmap) {
		// The size check runs before the add, so the queue holds at most three bitmaps: adding a
		// fourth first polls the oldest and recycles it.
		if (bitmaps.size() > 2) {
			Bitmap old = bitmaps.poll();
			if (old != null) old.recycle();
		}
		bitmaps.add(bitmap);
	}
}
