/*
 * Swaps two image views as bitmaps arrive through the ImageLoader callback. The new bitmap is set
 * on the view that is not showing and fades in, while the showing view fades out. When its fade
 * ends, the old view's bitmap is cleared. current tracks which view holds the image between calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageCrossfader implements ImageLoader.ImageLoadCallback {

	private ImageView first;
	private ImageView second;
	private ImageView current;
	
	public ImageCrossfader(ImageView first, ImageView second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void onBitmapLoaded(ImageView view, Bitmap bitmap, boolean fromMemory) {
		if (bitmap == null) return;
		// Before the first bitmap arrives, current is null and second is treated as showing, so
		// the first image goes to first and the views then alternate.
		ImageView current = this.current != null ? this.current : second;
		ImageView target = current == first ? second : first;
		target.setImageBitmap(bitmap);
		fadeOutAndClear(current);
		fadeIn(target);
		this.current = target;
	}
	
	/**
	 * Visibility changes at once, not when the 300 ms animation ends, and the caller must start
	 * the returned animation itself.
	 */
	public Animation createFade(View view, int visibility, float from, float to) {
		AlphaAnimation fade = new AlphaAnimation(from, to);
		fade.setDuration(300);
		view.setVisibility(visibility);
		return fade;
	}
	
	public void fadeIn(ImageView view) {
		view.startAnimation(createFade(view, View.VISIBLE, 0, 1));
	}
	
	public void fadeOutAndClear(final ImageView view) {
		Animation fade = createFade(view, View.INVISIBLE, 1, 0);
		fade.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setImageBitmap(null);
			}
		});
		view.startAnimation(fade);
	}
}
