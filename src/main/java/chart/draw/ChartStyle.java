/*
 * Holds per-instance fill color, line color and line width, plus four dash effects shared by every
 * instance.
 */
package chart.draw;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

public class ChartStyle {
    /**
     * Intervals alternate on and off lengths starting at phase 0; dashShort, for example, draws 5
     * then skips 2.
     */
    public static final PathEffect dashLong = new DashPathEffect(new float[]{5f, 3f, 2f, 3f}, 0f);
    public static final PathEffect dashLongest = new DashPathEffect(new float[]{5f, 3f, 2f, 3f, 2f, 3f}, 0f);
    public static final PathEffect dashMedium = new DashPathEffect(new float[]{2f, 5f, 2f, 2f, 5f, 2f}, 0f);
    public static final PathEffect dashShort = new DashPathEffect(new float[]{5f, 2f}, 0f);
    public int fillColor;
    public int lineColor;
    public int lineWidth;
}
