package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small overlay badge with the number of connected senders. Tapping it toggles the source list
 * (the showlist broadcast DeviceConnectionService handles).
 */
public class WindowStateTracker {
    private static WindowStateTracker instance;
    private final Context context;
    private final WindowManager windowManager;
    private final TextView badge;
    private boolean showing = false;

    private WindowStateTracker(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.badge = new TextView(this.context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xCC1565C0);
        badge.setPadding(24, 12, 24, 12);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowStateTracker.this.context.sendBroadcast(new Intent("com.zalletia.eairplay.action.showlist")
                        .setPackage(WindowStateTracker.this.context.getPackageName()));
            }
        });
    }

    public static synchronized WindowStateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new WindowStateTracker(context);
        }
        return instance;
    }

    public void setCount(String count) {
        badge.setText(count);
    }

    public void show() {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        try {
            windowManager.addView(badge, params);
            showing = true;
        } catch (RuntimeException e) {
            Logger.warn("belnenex", "cannot show device count: " + e);
        }
    }

    /** A touch outside a float window closes this overlay. */
    public void onOutsideTouch() {
        hide();
    }

    public void hide() {
        if (showing) {
            windowManager.removeViewImmediate(badge);
            showing = false;
        }
    }
}
