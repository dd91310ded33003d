/*
 * Redraws a weakly held drawable on the main thread whenever any message arrives, whatever its
 * content. Holding it through a weak reference keeps pending messages from keeping the drawable
 * alive.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DrawableInvalidateHandler extends Handler {

    private final WeakReference<GifFileDrawable> drawableRef;

    public DrawableInvalidateHandler(GifFileDrawable drawable) {
        super(Looper.getMainLooper());
        drawableRef = new WeakReference<GifFileDrawable>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reference is null once the drawable has been collected, and the message is then
        // ignored.
        final Drawable drawable = drawableRef.get();
        if (drawable != null) {
            // Redraw on the main thread
            drawable.invalidateSelf();
        }
    }
}
