/*
 * Lets the user drag a view around its parent and, when the drag ends, animates it to the nearest
 * parent edge inside fixed margins. The owner forwards touch events to onTouch. ACTION_DOWN
 * records where the finger and the view start. ACTION_MOVE moves the view by the finger offset
 * once it passes a small threshold. ACTION_UP either snaps a drag through computeSnapPosition and
 * animateTo or reports a tap to the TouchListener. The dragging flag carries state from MOVE to
 * UP, and DeviceChecks can block moves and snaps while the position is locked.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class FooterMenuHelper {
    /**
     * Tag for the Logger output written by animateTo.
     */
    private final String TAG = "FooterMenuHelper";
    private ViewGroup view;
    private float downX;
    private float downY;
    private float originX;
    private float originY;
    private boolean dragging = false;
    /**
     * Gap in pixels kept between the view and each parent edge; left, top, right and bottom are
     * all 10.
     */
    private RectF margin = new RectF(10, 10, 10, 10);
    /**
     * Gets onPressed on every ACTION_DOWN but onReleased only for taps; it may be null and is
     * checked before each call.
     */
    private TouchListener listener;

    public interface TouchListener {
        void onPressed(View v);

        void onReleased(View v);
    }

    public FooterMenuHelper(ViewGroup v, TouchListener listener) {
        view = v;
        this.listener = listener;
    }

    /**
     * Top-left point that puts the view's bottom-right corner one margin inside the parent's; for
     * a 1080-wide parent and a 200-wide view, x = 1080 - 200 - 10 = 870. The view must already
     * have a parent.
     */
    private PointF getBottomRightPosition() {
        View parent = (View)view.getParent();
        return new PointF(parent.getWidth() - view.getWidth() - margin.right, parent.getHeight() - view.getHeight() - margin.bottom);
    }

    /**
     * The allowed top-left x runs from margin.left to parent width minus view width minus
     * margin.right, and y runs the same way between the top and bottom margins.
     */
    private PointF clampToMargins(PointF pos) {
        View parent = (View)view.getParent();
        return clampPosition(pos, 0 + margin.left, parent.getWidth() - view.getWidth() - margin.right, 0 + margin.top, parent.getHeight() - view.getHeight() - margin.bottom);
    }

    /**
     * Changes pos in place and returns the same object. The max check runs after the min check, so
     * the max wins when the parent is too small for the view plus margins: with min 10 and max 5,
     * x = 0 becomes 10 and then 5.
     */
    private PointF clampPosition(PointF pos, float minx, float maxx, float miny, float maxy) {
        pos.x = pos.x < minx? minx : pos.x;
        pos.x = pos.x > maxx? maxx : pos.x;
        pos.y = pos.y < miny? miny : pos.y;
        pos.y = pos.y > maxy? maxy : pos.y;
        return pos;
    }

    /**
     * Moves x and y together from the current position to p with accelerate-decelerate easing, and
     * does nothing while the position is locked.
     */
    private void animateTo(final PointF p, long duration) {
        if (DeviceChecks.isPositionLocked()) {
            return ;
        }
        View parent = (View)view.getParent();
        Logger.log(TAG, String.format("view=%d: %d,%d,%f,%f parent=%d,%d,%f,%f --> %s",
                view.hashCode(), view.getWidth(), view.getHeight(), view.getX(), view.getY(),
                parent.getWidth(), parent.getHeight(), parent.getX(), parent.getY(), p.toString()));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "x", view.getX(), p.x)
                , ObjectAnimator.ofFloat(view, "y", view.getY(), p.y)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener writes the target again and invalidates the view, so it rests
                // exactly at p once the animation finishes.
                view.setX(p.x);
                view.setY(p.y);
                view.invalidate();
            }
        });
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    // Snaps the view to the nearest parent edge, kept inside the margins.
    private PointF computeSnapPosition() {
        View parent = (View)view.getParent();
        int w=parent.getWidth();
        int h=parent.getHeight();
        // Distance from the view's left edge to the parent's right edge, and from its top edge to
        // the parent's bottom edge; the view's own size is not subtracted here.
        float xleft = w - view.getX();
        float ubottom = h - view.getY();
        float xDist = view.getX() <= xleft ? view.getX() : xleft;
        float yDist = view.getY() <= ubottom ? view.getY() : ubottom;
        float movex, movey;
        // Snaps along whichever axis has the closer edge and keeps the other coordinate. Example:
        // parent 1000x2000, view 200x100 at (100, 900): xDist = 100 and yDist = 900, so x goes to
        // 0 (100 <= 500) and y stays 900; clamping then lifts x to 10, giving (10, 900).
        if (xDist <= yDist) {
            movex = view.getX() <= w/2 ? 0 : w - view.getWidth();
            movey = view.getY();
        } else {
            movex = view.getX();
            movey = view.getY() <= h/2 ? 0 : h - view.getHeight();
        }
        return clampToMargins(new PointF(movex, movey));
    }

    /**
     * ACTION_DOWN must arrive before MOVE or UP, because only it sets downX, downY, originX and
     * originY. Masking the action keeps pointer-index bits from changing which case runs.
     */
    public void onTouch(View v, MotionEvent pEvent) {
        final int pAction = pEvent.getAction();
        switch (pAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = pEvent.getRawX();
                downY = pEvent.getRawY();
                originX = view.getX();
                originY = view.getY();
                if (listener != null) {
                    listener.onPressed(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (DeviceChecks.isDragDisabled()) {
                    break;
                }
                // The offset is measured in raw screen coordinates from the down point and added
                // to the view's start position, so moving the view does not change the offset
                // itself.
                float dx = pEvent.getRawX() - downX;
                float dy = pEvent.getRawY() - downY;
                // The finger must travel more than 15 px from the down point before a drag starts;
                // smaller moves leave dragging false, so the UP counts as a tap.
                if (!DeviceChecks.isPositionLocked()
                        && Math.sqrt(dx * dx + dy * dy) > 15) {
                    dragging = true;
                    float x = originX + dx;
                    float y = originY + dy;
                    view.setX(x);
                    view.setY(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag ends with a snap and never calls onReleased; the break inside this branch
                // skips the tap path.
                if (dragging) {
                    dragging = false;
                    PointF p = computeSnapPosition();
                    animateTo(p, 300);
                    break;
                }
                if (listener != null) {
                    listener.onReleased(v);
                }
                break;
            // Cancel ends a drag without snapping, so the view stays where the last move put it.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                }
                break;
        }
    }

    public static ViewGroup getView(FooterMenuHelper pSelf) {
        return pSelf.view;
    }

    /**
     * Moves the view to the bottom-right corner of its parent, inside the margins.
     */
    public void reposition() {
        // Places the view at once, with no animation; nothing happens while the position is locked
        // or the view is GONE.
        if (DeviceChecks.isPositionLocked()) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            return ;
        }
        PointF p = getBottomRightPosition();
        view.setX(p.x);
        view.setY(p.y);

        view.invalidate();
        view.requestLayout();
    }
}
