/*
 * Reads image settings from a view's XML attributes and loads drawable or raw resources as
 * GifFileDrawable onto an ImageView's source or background. createAttributes drives the work:
 * resolveResourceId tries src and then background, readBooleanAttribute fetches the
 * animationsEnabled flag, and the results are packed into an immutable DrawableAttributes. The
 * setters report success as a boolean, swallow load failures and leave the view unchanged.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalletia.eairplay.R;

import java.io.IOException;

/**
 * Helper class to read image resource ids from XML.
 */
public final class ImageAttributeHelper {

    public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private ImageAttributeHelper() {
    }

    private static int resolveResourceId(ImageView imageView, AttributeSet attrs, boolean isSource) {
        // Looks up src or background in the Android namespace; the result is 0 when the attribute
        // is absent or is not a resource reference.
        final int id = attrs.getAttributeResourceValue(ANDROID_NAMESPACE,
                isSource ? "src" : "background", 0);
        if (id > 0) {
            String resourceTypeName = imageView.getResources().getResourceTypeName(id);
            // The id is returned only when it names a drawable or raw resource that could not be
            // set as a GifFileDrawable. When setting succeeds, or for other types such as color,
            // the result is 0.
            if (("drawable".equals(resourceTypeName) || "raw".equals(resourceTypeName)) && !setDrawableFromResource(imageView, isSource, id)) {
                return id;
            }
        }
        return 0;
    }

    public static DrawableAttributes createAttributes(ImageView imageView, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        // Null attrs, or the layout editor preview, yield zero ids and a false flag without
        // touching resources.
        if (attrs != null && !imageView.isInEditMode()) {
            final int srcResId = resolveResourceId(imageView, attrs, true);
            final int bgResId = resolveResourceId(imageView, attrs, false);
            final boolean enableAnimations = readBooleanAttribute(imageView, attrs, defStyleAttrs, defStyleRes);
            return new DrawableAttributes(srcResId, bgResId, enableAnimations);
        } else {
            return new DrawableAttributes(0, 0, false);
        }
    }

    public static boolean readBooleanAttribute(View view, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        // Values come from the explicit attrs first, then the defStyleAttrs theme attribute, then
        // defStyleRes, and the flag defaults to false. The value is read before recycle returns
        // the array to the pool.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.imageAttrs, defStyleAttrs, defStyleRes);
        boolean value = a.getBoolean(R.styleable.imageAttrs_animationsEnabled, false);
        a.recycle();
        return value;
    }

    public static boolean setImageFromUri(ImageView imageView, Uri uri) {
        if (uri != null) {
            try {
                GifFileDrawable drawable = new GifFileDrawable(imageView.getContext().getContentResolver(), uri);
                imageView.setImageDrawable(drawable);
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    @TargetApi(16)
    public static boolean setDrawableFromResource(ImageView view, boolean setAsSource, int resId) {
        Resources resources = view.getResources();
        if (resources != null) {
            try {
                GifFileDrawable drawable = new GifFileDrawable(resources, resId);
                if (setAsSource) {
                    view.setImageDrawable(drawable);
                } else {
                    // setBackground exists only from API 16, so older releases use
                    // setBackgroundDrawable; TargetApi keeps lint from flagging the guarded call.
                    if (Build.VERSION.SDK_INT >= 16) {
                        view.setBackground(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
                return true;
            } catch (IOException | Resources.NotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Holder for drawable options (resource ids for src and background, and a boolean flag).
     */
    public static class DrawableAttributes {
        public final int srcResId;
        public final int backgroundResId;
        public final boolean enabled;

        public DrawableAttributes(int srcResId, int backgroundResId, boolean enabled) {
            this.srcResId = srcResId;
            this.backgroundResId = backgroundResId;
            this.enabled = enabled;
        }
    }

}
