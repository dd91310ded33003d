package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/*
 * Stand-in for the image loading library's callback type (ImageLoader.ImageLoadCallback), which
 * ImageCrossfader implements: told the view and the bitmap loaded for it, and whether the bitmap
 * came from the memory cache. The loader itself is not in the first commit and nothing calls it.
 */
public class ImageLoader {
    public interface ImageLoadCallback {
        void onBitmapLoaded(ImageView view, Bitmap bitmap, boolean fromMemory);
    }
}
