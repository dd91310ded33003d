package unnamed;

import android.view.View;

import com.belnenex.airplay.widget.GridLayout;

/**
 * Grid layout of the mirror tiles: n children in ceil(sqrt(n)) columns and as many rows as needed,
 * each cell the same size. A full-screen child, if any, covers the whole area instead of its cell.
 */
public class NormalLayoutHelper {
    private final GridLayout grid;

    public NormalLayoutHelper(GridLayout grid) {
        this.grid = grid;
    }

    private int columns(int count) {
        return Math.max(1, (int) Math.ceil(Math.sqrt(count)));
    }

    private int rows(int count) {
        return Math.max(1, (count + columns(count) - 1) / columns(count));
    }

    public void measure(View fullScreen, int widthSpec, int heightSpec) {
        int count = grid.getChildCount();
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int cellWidth = View.MeasureSpec.makeMeasureSpec(width / columns(count), View.MeasureSpec.EXACTLY);
        int cellHeight = View.MeasureSpec.makeMeasureSpec(height / rows(count), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View child = grid.getChildAt(i);
            if (child == fullScreen) {
                grid.measureChildWithSpecs(child, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            } else {
                grid.measureChildWithSpecs(child, cellWidth, cellHeight);
            }
        }
    }

    public void layout(View fullScreen, boolean changed, int left, int top, int right, int bottom) {
        int count = grid.getChildCount();
        int width = right - left;
        int height = bottom - top;
        int columns = columns(count);
        int cellWidth = width / columns;
        int cellHeight = height / rows(count);
        for (int i = 0; i < count; i++) {
            View child = grid.getChildAt(i);
            if (child == fullScreen) {
                child.layout(0, 0, width, height);
            } else {
                int x = (i % columns) * cellWidth;
                int y = (i / columns) * cellHeight;
                child.layout(x, y, x + cellWidth, y + cellHeight);
            }
        }
    }
}
