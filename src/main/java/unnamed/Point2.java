package unnamed;

// Title:		Point2
// Description: Point2 Class

public class Point2 {
    public int x;
    public int y;

    /**
     * A new point starts at the origin, (0, 0).
     */
    public Point2() {
        this.x = 0;
        this.y = 0;
    }
}
