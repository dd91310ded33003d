package androidx.appcompat.widget;

/*
 * Stand-in for appcompat's drawable manager (obfuscated as f: n() = the shared instance,
 * p(context, id) = load a drawable): hands off to the framework's Context.getDrawable.
 */

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class f {
    private static final f INSTANCE = new f();

    public static f n() {
        return INSTANCE;
    }

    public Drawable p(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
