/*
 * Builds popup windows. A static create call starts a Builder and remembers it in lastBuilder. The
 * Builder's chained setters record size, width limits, animation and offsets, and build passes the
 * whole Builder to a FloatWindowController. The content comes from either an anchor view or a
 * layout resource, and build needs at least one of them.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 基于{@link FloatWindowController}类封装的弹出框
 */
public class PopupBuilder {

    private Context context;
    private FloatWindowController popup;

    /**
     * Only the Builder from the most recent create call is kept; each call replaces the previous
     * one.
     */
    private static Builder lastBuilder;

    public static Builder create(@NonNull Context context) {
        lastBuilder = new Builder(context);
        return lastBuilder;
    }

    public static class Builder {

        public Context context;
        private int layout;
        public View anchorView;
        public int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        public int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.START | Gravity.TOP;
        public int minWidth = 0;
        public int maxWidth = 0;
        public boolean focusable = true;
        public int animStyle = 3;
        public int xOffset;
        public int yOffset;
        public long animDuration = 300;
        public TimeInterpolator interpolator;

        public Builder(Context context) {
            this.context = context;
            // default width range
            minWidth = 0;
            // The default upper width limit is derived from the screen height, so a screen 1920
            // pixels high gives 1920 * 3 / 4 = 1440.
            maxWidth = ViewUtils.getScreenHeight(context) * 3 / 4;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAnimStyleAndOffsets(int animStyle, int xOffset, int yOffset) {
            this.animStyle = animStyle;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public Builder setAnimation(long duration, TimeInterpolator interpolator) {
            this.animDuration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setAnchorView(@NonNull View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public FloatWindowController build() {
            // An anchor view takes precedence over a layout. A layout id of 0 counts as unset, so
            // with neither given, build fails before any controller exists.
            if (anchorView == null && layout == 0) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (anchorView == null) {
                // The inflated view is stored in anchorView, so a second build on the same Builder
                // reuses that view and does not inflate again.
                anchorView = ViewUtils.inflateLayout(context, layout);
            }
            // The controller receives the Builder itself and reads its settings from it.
            return new FloatWindowController(this);
        }

        public Builder setLayoutResId(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }
    }

}
