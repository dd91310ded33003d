/*
 * Shows a small icon in its own window through WindowManager and lets the user drag it around the
 * screen, with the window anchored to the bottom-right corner. getInstance hands out one shared
 * object. show removes any earlier icon, builds a new one with a DragTouchListener and adds its
 * window at the stored posX/posY. The listener turns raw touch coordinates into distances from the
 * right and bottom edges, writes them into posX/posY and the shared layoutParams, and moves the
 * window. posX/posY outlive hide/show cycles, so a shown-again icon reappears where it was left.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalletia.eairplay.R;

public class FloatingOverlay {

    /**
     * Lazily created by getInstance; being public, it can also be read or replaced directly.
     */
    public static FloatingOverlay instance;
    /**
     * Offset of the window from the right edge in pixels, because the window gravity is
     * BOTTOM|RIGHT; posY is likewise the offset from the bottom edge.
     */
    private int posX;
    private int posY;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView icon;

    private View createIcon() {
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(R.drawable.floating_button);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        return imageView;
    }

    /**
     * Only a position of exactly (0, 0) counts as unset, so the first show puts the icon 20 px
     * from the right and 150 px from the bottom, while a dragged position is kept.
     */
    private void initDefaultPosition() {
        if (this.posX == 0 && this.posY == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.posX = 20;
            this.posY = 150;
        }
    }

    /**
     * Creation and reads happen under the class lock, so concurrent first calls still end up with
     * one instance.
     */
    public static synchronized FloatingOverlay getInstance() {
        FloatingOverlay floatingOverlay;
        synchronized (FloatingOverlay.class) {
            if (instance == null) {
                instance = new FloatingOverlay();
            }
            floatingOverlay = instance;
        }
        return floatingOverlay;
    }

    public void show(Context context) {
        // Runs before the fields are replaced so the old icon is removed through the WindowManager
        // that added it; calling show twice thus never leaves two windows.
        hide();
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService("window");
        this.layoutParams = new WindowManager.LayoutParams();
        this.icon = (ImageView) createIcon();
        // The listener's constructor reads windowManager to measure the screen, so it must be
        // created after the field is assigned above.
        this.icon.setOnTouchListener(new DragTouchListener());
        initDefaultPosition();
        WindowManager.LayoutParams params = this.layoutParams;
        // Anchored to the bottom-right corner
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = this.posX;
        params.y = this.posY;
        // Not focusable keeps key input with the window underneath, and not touch-modal lets
        // touches outside the icon pass through to other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.alpha = 1.0f;
        this.windowManager.addView(this.icon, params);
    }

    /**
     * Needs the icon created by show; before show, or after hide, icon is null.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.icon.setOnClickListener(onClickListener);
    }

    public void hide() {
        // Clearing icon afterwards makes a second hide a no-op instead of removing a view that is
        // already gone.
        if (this.icon != null) {
            this.windowManager.removeViewImmediate(this.icon);
            this.icon = null;
        }
    }

    /**
     * Tells a tap from a drag for the icon and moves its window. Screen size is read once, when
     * show creates the listener.
     */
    public class DragTouchListener implements View.OnTouchListener {
        private float rawX;
        private float rawY;
        private int screenWidth = 0;
        private int screenHeight = 0;
        private int moveCount = 0;
        private boolean dragged = false;
        /**
         * Where the finger landed inside the icon at ACTION_DOWN; subtracting it keeps the icon
         * from jumping so its corner sits under the finger.
         */
        private float touchOffsetX;
        private float touchOffsetY;

        public DragTouchListener() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            FloatingOverlay.this.getWindowManager(FloatingOverlay.this).getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Distances from the right and bottom screen edges, matching the window gravity
            this.rawX = Math.abs(this.screenWidth - motionEvent.getRawX());
            // Example: screen width 1080 and raw x 1000 give rawX 80; with touchOffsetX 20, the
            // window x becomes 60.
            this.rawY = Math.abs(this.screenHeight - motionEvent.getRawY());
            int act = motionEvent.getActionMasked();
            if (act != MotionEvent.ACTION_DOWN) {
                if (act != MotionEvent.ACTION_UP) {
                    if (act == MotionEvent.ACTION_MOVE) {
                        this.moveCount++;
                        // posX/posY follow every move, even below the drag threshold, so the snap
                        // on release uses the latest finger position.
                        FloatingOverlay.this.setPosX(FloatingOverlay.this, (int) (this.rawX - this.touchOffsetX));
                        FloatingOverlay.this.setPosY(FloatingOverlay.this,(int) (this.rawY - this.touchOffsetY));
                        // The window only moves once the finger is 15 px or more from where it
                        // first touched the icon; smaller jitter leaves dragged false and the
                        // gesture stays a tap.
                        if (Math.abs(motionEvent.getX() - this.touchOffsetX) >= 15.0f || Math.abs(motionEvent.getY() - this.touchOffsetY) >= 15.0f) {
                            FloatingOverlay.this.getLayoutParams(FloatingOverlay.this).x = (int) (this.rawX - this.touchOffsetX);
                            FloatingOverlay.this.getLayoutParams(FloatingOverlay.this).y = (int) (this.rawY - this.touchOffsetY);
                            FloatingOverlay.this.getWindowManager(FloatingOverlay.this).updateViewLayout(view, FloatingOverlay.this.getLayoutParams(FloatingOverlay.this));
                            this.dragged = true;
                        }
                    }
                } else {
                    // On release, snap to the nearer side of the screen
                    if (FloatingOverlay.this.getPosX(FloatingOverlay.this) > this.screenWidth / 2) {
                        // posX is a distance from the right edge, so a value above half the width
                        // means the icon is in the left half. Example: width 1080 and posX 600
                        // give x = 1080, pushing it to the left; posX 300 gives x = 0, against the
                        // right edge.
                        FloatingOverlay.this.setPosX(FloatingOverlay.this, FloatingOverlay.this.getLayoutParams(FloatingOverlay.this).x = this.screenWidth);
                    } else {
                        FloatingOverlay.this.setPosX(FloatingOverlay.this, FloatingOverlay.this.getLayoutParams(FloatingOverlay.this).x = 0);
                    }
                    FloatingOverlay.this.getWindowManager(FloatingOverlay.this).updateViewLayout(view, FloatingOverlay.this.getLayoutParams(FloatingOverlay.this));
                    // Offsets are cleared so a stray move before the next ACTION_DOWN measures
                    // from the icon's origin.
                    this.touchOffsetX = 0.0f;
                    this.touchOffsetY = 0.0f;
                    if (this.dragged) {
                        // The event is changed in place before onTouch returns false, so the view
                        // receives the cancel instead of the release.
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
            } else {
                // Each gesture starts with fresh counters and the finger's position inside the
                // icon.
                this.moveCount = 0;
                this.dragged = false;
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
            }
            // Returning false lets the view handle the event too, so its click listener still
            // fires on a tap; after a drag the release reaches it as a cancel.
            return false;
        }
    }

    /**
     * Static accessors take the instance explicitly; the inner listener reaches the outer fields
     * through them.
     */
    public static WindowManager getWindowManager(FloatingOverlay floatingOverlay) {
        return floatingOverlay.windowManager;
    }

    public static int getPosX(FloatingOverlay floatingOverlay) {
        return floatingOverlay.posX;
    }

    /**
     * Returns the value it stores so it can wrap an assignment, as in the snap step, and set posX
     * and layoutParams.x together.
     */
    public static int setPosX(FloatingOverlay floatingOverlay, int i) {
        floatingOverlay.posX = i;
        return i;
    }

    public static int setPosY(FloatingOverlay floatingOverlay, int i) {
        floatingOverlay.posY = i;
        return i;
    }

    public static WindowManager.LayoutParams getLayoutParams(FloatingOverlay floatingOverlay) {
        return floatingOverlay.layoutParams;
    }
}
