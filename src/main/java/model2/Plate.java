/*
 * Holds a named, typed plate and its Trend list, which starts as an empty ArrayList so trends can
 * be added without a null check.
 */
package model2;

import java.util.ArrayList;
import java.util.List;

public final class Plate {
    public Plate() {

    }

    public static final class Stamp {
        public int id = 0;
        public String code;
        public String name;

    }

    public static final class Point {
        public double x, y;
        public int index;

    }

    /**
     * Trend joins shape data (Stamp anchors, points, slope, values) with drawing style (color,
     * size, stroke width); kind starts at 1 and the Stamps and lists at null.
     */
    public static final class Trend {
        public int kind = 1;
        public Stamp start = null, end = null, peak = null, valley = null;

        public int up, down, flat;
        public List<Point> points = null;
        public double slope;
        public int[] values = null;
        public Stamp condition = null, value = null, position = null, label = null;
        public int style, color, size, align;
        public double offset, widthRatio;
        public float strokeWidth;
    }

    public int type = 0;

    public String name;
    public int count;

    public List<Trend> trends = new ArrayList<>();
}
