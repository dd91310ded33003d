/*
 * Resolves color state lists and drawables for a context. From API 23 (M) onward, color lookups go
 * straight to the context. On older versions a per-context cache keyed by resource id is checked
 * first. On a miss, the resource's XML is inflated through ColorStateListParser and cached with
 * the configuration in effect at that moment. If neither step gives a list, the lookup falls to
 * ColorResources. A cached entry is dropped as soon as the context's configuration no longer
 * equals the one stored with it, and every cache read or write runs under cacheLock.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

public final class AppCompatResources {
  private static final String TAG = "AppCompatResources";

  /**
   * One TypedValue per thread, reused by isColorType so each check needs no new allocation;
   * getTypedValue creates it on a thread's first use.
   */
  private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

  /**
   * Weak keys let a context that is no longer referenced elsewhere be collected together with its
   * cached lists.
   */
  private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>>
      colorStateListCache = new WeakHashMap<>(0);
  private static final Object cacheLock = new Object();

  private AppCompatResources() {}

  private static void addColorStateList(
      @NonNull Context context, @ColorRes int resId,
      @NonNull ColorStateList colorStateList) {
    synchronized (cacheLock) {
      SparseArray<ColorStateListEntry> entries =
          colorStateListCache.get(context);
      if (entries == null) {
        entries = new SparseArray<>();
        colorStateListCache.put(context, entries);
      }
      // The entry stores the configuration in effect now, so a later lookup can tell whether the
      // list was built under the same configuration.
      entries.append(resId, new ColorStateListEntry(colorStateList,
          context.getResources().getConfiguration()));
    }
  }

  @Nullable
  private static ColorStateList getCachedColorStateList(@NonNull Context context,
                                                        @ColorRes int resId) {
    synchronized (cacheLock) {
      final SparseArray<ColorStateListEntry> entries =
          colorStateListCache.get(context);
      if (entries != null && entries.size() > 0) {
        final ColorStateListEntry entry = entries.get(resId);
        if (entry != null) {
          // A changed configuration makes the entry stale: the entry is removed and null is
          // returned, so getColorStateList inflates again. For example, after the orientation
          // changes, the stored and current configurations differ.
          if (entry.configuration.equals(context.getResources().getConfiguration())) {
            return entry.colorStateList;
          } else {
            entries.remove(resId);
          }
        }
      }
    }
    return null;
  }

  public static ColorStateList getColorStateList(@NonNull Context context,
                                                 @ColorRes int resId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColorStateList(resId);
    }

    // Cache first; only a miss or a stale entry reaches inflation.
    final ColorStateList tintList = getCachedColorStateList(context, resId);
    if (tintList != null) {
      return tintList;
    }

    final ColorStateList tintListRes = inflateColorStateList(context, resId);
    if (tintListRes != null) {
      addColorStateList(context, resId, tintListRes);
      return tintListRes;
    }

    // Reached when the id holds a plain color value or inflation failed.
    return ColorResources.getColorStateList(context, resId);
  }

  @Nullable
  public static Drawable getDrawable(
      @NonNull Context context, @DrawableRes int resId) {
    return androidx.appcompat.widget.f.n().p(context, resId);
  }

  @NonNull
  private static TypedValue getTypedValue() {
    TypedValue tv = typedValueCache.get();
    if (tv == null) {
      tv = new TypedValue();
      typedValueCache.set(tv);
    }
    return tv;
  }

  @Nullable
  private static ColorStateList inflateColorStateList(Context context,
                                                      int resId) {
    // A plain color value has no XML to parse, so null sends the caller to its fallback.
    if (isColorType(context, resId)) {
      return null;
    }
    final Resources r = context.getResources();
    final XmlResourceParser parser = r.getXml(resId);
    try {
      // Any parse failure is logged and turned into null rather than thrown.
      return ColorStateListParser.createFromXml(r, parser, context.getTheme());
    } catch (Exception e) {
      Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
      return null;
    }
  }

  private static boolean isColorType(@NonNull Context context,
                                     @ColorRes int resId) {
    final Resources r = context.getResources();
    final TypedValue value = getTypedValue();
    // Passing true resolves references, so the type checked is that of the final value.
    r.getValue(resId, value, true);
    return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
        && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
  }

  /**
   * Pairs an inflated list with the configuration it was built under.
   */
  private static class ColorStateListEntry {
    final ColorStateList colorStateList;
    final Configuration configuration;

    ColorStateListEntry(@NonNull ColorStateList colorStateList,
                        @NonNull Configuration configuration) {
      this.colorStateList = colorStateList;
      this.configuration = configuration;
    }
  }
}
