package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/*
 * Stand-in for the float-window library's window wrapper that FloatWindowController drives: one
 * view in an overlay window of the system WindowManager, with its size, gravity and position in
 * the window's layout params. It watches touches outside the window, which the controller handles.
 */
public class FloatWindowManager {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;
    private boolean added;

    public FloatWindowManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    public void setGravity(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        update();
    }

    public void setX(int x) {
        params.x = x;
        update();
    }

    public void setY(int y) {
        params.y = y;
        update();
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void show() {
        if (!added) {
            windowManager.addView(view, params);
            added = true;
        }
    }

    public void hide() {
        if (added) {
            windowManager.removeView(view);
            added = false;
        }
    }

    private void update() {
        if (added) {
            windowManager.updateViewLayout(view, params);
        }
    }
}
