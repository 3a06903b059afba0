/*
 * Holds static scratch Rect, RectF and Path objects, plus one dash effect, shared by all drawing
 * code. Users reset a scratch object before filling it.
 */
package app.chart4;

import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;

public final class DrawCache {
    public static final Rect tempRect = new Rect();
    /**
     * The intervals alternate on and off lengths: 6 on, 3 off, 6 on, 4 off. The pattern starts 4
     * units in.
     */
    public static final PathEffect dashEffect = new DashPathEffect(new float[]{6,3,6,4}, 4);
    public static final Path tempPath = new Path();
    public static final RectF tempRectF = new RectF();
}
