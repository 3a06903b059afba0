/*
 * Describes a named sector with scaled price and change values, and keeps a pie-slice Region so a
 * hit test can tell whether a point falls inside it.
 */
package geo;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class Sector {
    public String name;

    public double price; // 价格
    public double changePercent; // 涨跌幅

    public Region region = new Region(); // 用区域标识包含一个点的
    private Path path = null;
    private Region bounds = null;

    public Sector() {
    }

    /**
     * Scales non-NaN inputs: price is multiplied by 10000 and changePercent divided by 100. For
     * example, 1.5 becomes 15000 and 2.5 becomes 0.025. NaN is stored unchanged.
     */
    public Sector(String name, double price, double changePercent) {
        this.name = name;
        if (Double.isNaN(price)) {
            this.price = price;
        } else {
            this.price = price * 10000d;
        }
        if (Double.isNaN(changePercent)) {
            this.changePercent = changePercent;
        } else {
            this.changePercent = changePercent / 100d;
        }
    }

    /**
     * Builds a wedge from the rectangle's centre along the arc and back to the centre, then sets
     * region to that wedge clipped by the rectangle truncated to ints. Path and bounds are reused
     * across calls.
     */
    public void fillArc(RectF rectF, float startAngle, float sweepAngle) {
        if (path == null) {
            path = new Path();
        }
        if (bounds == null) {
            bounds = new Region();
        }
        path.reset();
        path.moveTo(rectF.centerX(), rectF.centerY());
        path.addArc(rectF, startAngle, sweepAngle);
        path.lineTo(rectF.centerX(), rectF.centerY());
        bounds.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        region.setPath(path, bounds);
    }
}
