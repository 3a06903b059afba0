/*
 * Describes one polyline's range and count, with offset starting at 0, and holds its list of
 * flagged x/y points.
 */
package chart.draw;

import java.util.List;

public class PolylineData {
    public int index;
    public double start;
    public double end;
    public int count;
    public double offset = 0;
    public List<PolylinePoint> points;

    public static final class PolylinePoint {
        public int flag;
        public double x;
        public double y;
    }
}
