/*
 * Bundles the canvas, paint, value bounds, scale and sizes used for chart drawing. The constructor
 * sets only width and height; all other fields keep Java defaults until callers assign them.
 */
package chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrodor.sdk.indexui.drawer.UPIndexUIBaseDrawer;

public class ChartDrawContext {
    public Canvas canvas;
    public Paint paint;
    public double maxValue;
    public double minValue;
    public float pixelScale;
    public UPIndexUIBaseDrawer.ColorProvider drawer;
    public int height;
    public float strokeWidth;
    public float textSize;
    public double valueRange;
    public int width;

    public ChartDrawContext(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
