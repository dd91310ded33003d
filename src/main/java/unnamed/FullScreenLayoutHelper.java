package unnamed;

import android.view.View;

import com.belnenex.airplay.widget.GridLayout;

/**
 * Full-screen layout of the mirror tiles: one child (the full-screen one, else the newest) fills the
 * whole area; the others keep the same size but are placed just past the right edge, out of sight.
 */
public class FullScreenLayoutHelper {
    private final GridLayout grid;

    public FullScreenLayoutHelper(GridLayout grid) {
        this.grid = grid;
    }

    private View shown(View fullScreen) {
        if (fullScreen != null || grid.getChildCount() == 0) {
            return fullScreen;
        }
        return grid.getChildAt(grid.getChildCount() - 1);
    }

    public void measure(View fullScreen, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.measureChildWithSpecs(grid.getChildAt(i), width, height);
        }
    }

    public void layout(View fullScreen, boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View shown = shown(fullScreen);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            int x = child == shown ? 0 : width;
            child.layout(x, 0, x + width, height);
        }
    }
}
