/*
 * Keeps one helper per Context in a static WeakHashMap and looks up displays through it. On API 17
 * and later every query goes to DisplayManager. Older versions can see only the WindowManager
 * default display, so the methods build their answers from that single display. getInstance takes
 * a lock on the map, so concurrent callers with the same Context receive the same helper.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

public final class DisplayHelper {

    public static final String CATEGORY_PRESENTATION = "android.hardware.display.category.PRESENTATION";

    /**
     * The keys are held weakly, so an entry can be dropped once nothing else references its
     * Context.
     */
    private static final WeakHashMap<Context, DisplayHelper> INSTANCES = new WeakHashMap<>();

    private final Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context) {
        // The lookup and the insert are made under one lock, so two threads cannot each create a
        // helper for the same Context.
        synchronized (INSTANCES) {
            DisplayHelper displayHelper = INSTANCES.get(context);
            if (displayHelper == null) {
                displayHelper = new DisplayHelper(context);
                INSTANCES.put(context, displayHelper);
            }
            return displayHelper;
        }
    }

    @Nullable
    public Display getDisplay2(int displayId) {
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplay(displayId);
        }
        Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        // Before API 17 only the default display can be found, so any other id gives null.
        if (defaultDisplay.getDisplayId() == displayId) {
            return defaultDisplay;
        }
        return null;
    }

    @NonNull
    public Display[] getDisplays2() {
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplays();
        }
        // Before API 17 the result is always a one-element array holding the default display.
        return new Display[]{((WindowManager) this.context.getSystemService("window")).getDefaultDisplay()};
    }

    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String str) {
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplays(str);
        }
        if (str == null) {
            return new Display[0];
        }
        return new Display[]{((WindowManager) this.context.getSystemService("window")).getDefaultDisplay()};
    }
}
