/*
 * Holds the fixed start and end points of a line segment in view coordinates, for LineView to
 * draw.
 */
package app.ui.draw;

public class LineCoordinate {
    public final int startX, startY, endX, endY;

    public LineCoordinate(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }
}
