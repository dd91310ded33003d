package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.belnenex.floatwindow.FloatWindowListView;

/**
 * @description: Float window Controller
 */
public class FloatWindowController {

    /**
     * When drag, Whether enable move
     */
    private boolean moveEnabled = true;
    /**
     * Whether the specific view has been moved
     */
    private boolean moved = false;
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private int touchSlop;
    private TimeInterpolator interpolator;

    /**
     * The window's settings, as PopupBuilder.Builder holds them: minWidth and maxWidth are the x and
     * y position, animStyle the move type, xOffset and yOffset the left and right snap margins.
     */
    private PopupBuilder.Builder config;
    private FloatWindowManager floatWindowManager;
    private ValueAnimator animator;
    /**
     * Whether the FloatWindow is visible
     */
    private boolean visible;

    private FloatWindowController() {
    }

    /**
     * Wraps one float window: it owns the window manager, tracks visibility, and handles dragging
     * and snap animations according to config.animStyle.
     */
    public FloatWindowController(PopupBuilder.Builder config) {
        this.config = config;
        floatWindowManager = new FloatWindowManager(config.context);
        // setupTouchListener calls getView(), which loads touchSlop. The ACTION_UP drag check
        // depends on that value.
        setupTouchListener();
        floatWindowManager.setSize(config.width, config.height);
        floatWindowManager.setGravity(config.gravity, config.minWidth, config.maxWidth);
        floatWindowManager.setView(config.anchorView);
    }


    /**
     * move
     */
    private void setupTouchListener() {

        // With moveType 1 no listener is attached, so the view handles touches itself and none of
        // the drag logic runs.
        if (config.animStyle == 1) {
            // This move type gets no touch listener
            return;
        }

        // lastX and lastY hold the previous raw pointer position, so each MOVE applies only the
        // distance since the last event.
        getView().setOnTouchListener(new View.OnTouchListener() {
            public float lastX;
            public float lastY;
            public float deltaX;
            public float deltaY;
            public int newX;
            public int newY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // A new touch stops a running snap animation so it does not fight the
                        // drag.
                        cancelAnimator();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = event.getRawX() - lastX;
                        deltaY = event.getRawY() - lastY;
                        // The cast truncates toward zero. For example, x 100 plus a delta of 2.7
                        // gives 102. The 0.7 is dropped for good, because lastX moves to the new
                        // raw position.
                        newX = (int) (floatWindowManager.getX() + deltaX);
                        newY = (int) (floatWindowManager.getY() + deltaY);
                        floatWindowManager.setPosition(newX, newY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getRawX();
                        upY = event.getRawY();

                        // A gesture counts as a drag only if it ends more than touchSlop pixels
                        // from the down point on either axis. With slop 8, down 100 and up 107, it
                        // is not a drag.
                        moved = Math.abs(upX - downX) > touchSlop || Math.abs
                                (upY - downY) > touchSlop;
                        Logger.info("belnenex", "upx " + upX + " downx " + downX + " slop " + touchSlop);
                        switch (config.animStyle) {
                            // Need to show move animation
                            case 3:
                                int endX;
                                // This snaps to the nearer side by testing 2x + width >
                                // screenWidth, i.e. whether the window centre is past mid-screen.
                                // With screen 1920, width 200 and x 900: 2000 > 1920, so endX =
                                // 1720 - yOffset. Here view is the onTouch parameter.
                                if (floatWindowManager.getX() *2
                                        + view.getWidth() >
                                        ViewUtils.getScreenWidth(config.context)) {

                                    endX = ViewUtils.getScreenWidth(config.context) - view.getWidth()
                                            - config.yOffset;
                                } else {
                                    endX = config.xOffset;
                                }
                                animator = ObjectAnimator.ofInt(
                                        floatWindowManager.getX(),
                                        endX);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int x = (int) animation.getAnimatedValue();
                                        floatWindowManager.setX(x);

                                    }
                                });
                                startAnimation();
                                break;
                            // Animate back to the configured position
                            case 4:

                                // Animates both axes back to config.minWidth and config.maxWidth, which setX and
                                // setY keep current.
                                PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("x", floatWindowManager.getX(), config.minWidth);
                                PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("y", floatWindowManager.getY(), config.maxWidth);
                                animator = ObjectAnimator.ofPropertyValuesHolder(pvhX,
                                        pvhY);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int x = (int) animation.getAnimatedValue("x");
                                        int y = (int) animation.getAnimatedValue("y");
                                        floatWindowManager.setPosition(x, y);
                                    }
                                });
                                startAnimation();
                                break;
                        }
                        break;
                    // This is the last case, so it needs no break.
                    case MotionEvent.ACTION_OUTSIDE:
                        FloatWindowListView.getInstance(config.context).onOutsideTouch();
                        WindowStateTracker.getInstance(config.context).onOutsideTouch();
                }
                // moved is false from DOWN until UP. Only an UP that passed the slop returns true,
                // which consumes it so the view does not treat the drag as a click.
                return moved;
            }
        });
    }


    /**
     * Starting the animation
     */
    private void startAnimation() {

        // The default interpolator is created once and stored in config, so later animations reuse
        // it.
        if (config.interpolator == null) {
            if (interpolator == null) {
                interpolator = new DecelerateInterpolator();
            }
            config.interpolator = interpolator;
        }

        animator.setInterpolator(config.interpolator);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the animation, so a cancelled animator is cleared and set to
                // null here as well.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator = null;
            }
        });
        animator.setDuration(config.animDuration).
                start();
    }


    /**
     * cancel move Animation
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Check that the specific View has the right animation to move
     */
    private void checkMovable() {
        if (config.animStyle == 0) {
            throw new IllegalArgumentException("FloatWindow of this tag is not allowed to move!");
        }
    }

    /**
     * Show the specific view
     */
    public void show() {
        // Guarded by visible, so repeated show or hide calls do not reach the window manager
        // twice.
        if (!visible) {
            floatWindowManager.show();
            visible = true;
        }
    }

    /**
     * Hide the specific view
     */
    public void hide() {
        if (visible) {
            floatWindowManager.hide();
            visible = false;
        }
    }

    /**
     * Move the specific view to x pixel
     *
     * @param x
     */
    public void setX(int x) {
        // Also updates config, so an animStyle 4 (moveType) release returns to this new position.
        config.minWidth = x;
        floatWindowManager.setX(x);
    }

    /**
     * Move the specific view to y pixel
     *
     * @param y
     */
    public void setY(int y) {
        config.maxWidth = y;
        floatWindowManager.setY(y);
    }

    public View getView() {
        // Side effect: this refreshes touchSlop each time it is called.
        touchSlop = ViewConfiguration.get(config.context).
                getScaledTouchSlop();
        return config.anchorView;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getX() {
        return floatWindowManager.getX();
    }

    public int getY() {
        return floatWindowManager.getY();
    }
}
