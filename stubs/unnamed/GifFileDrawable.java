package unnamed;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

/*
 * Stand-in for the GIF library's drawable (android-gif-drawable's GifDrawable under another name;
 * see GifSource for why the library itself is not used). It decodes the GIF with the platform
 * ImageDecoder, which gives an animated drawable on a device, and draws that; redraw requests go
 * to the main thread through DrawableInvalidateHandler, as the library's drawable does.
 */
public class GifFileDrawable extends Drawable implements Drawable.Callback {
    private final Drawable frames;
    private final DrawableInvalidateHandler invalidator = new DrawableInvalidateHandler(this);

    public GifFileDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(ImageDecoder.createSource(resolver, uri));
    }

    public GifFileDrawable(Resources resources, int id) throws IOException, Resources.NotFoundException {
        this(ImageDecoder.createSource(resources, id));
    }

    GifFileDrawable(ImageDecoder.Source source) throws IOException {
        frames = ImageDecoder.decodeDrawable(source);
        frames.setCallback(this);
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    public void stop() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        frames.setBounds(getBounds());
        frames.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidator.sendEmptyMessage(0);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
