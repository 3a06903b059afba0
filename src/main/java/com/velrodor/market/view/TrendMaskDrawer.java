/*
 * Draws a gradient shape inside bounds, filled from the bottom up to a percentage. The constructor
 * builds the outline once into fillPath and sets a vertical gradient from FILL_COLOR_START at the
 * bottom to FILL_COLOR_END at the top. update intersects that outline with a rectangle rising from
 * the bottom and stores the result in clipPath, and draw paints only clipPath. create returns the
 * one concrete implementation, so update must run before draw shows anything.
 */
package com.velrodor.market.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public abstract class TrendMaskDrawer {
    protected Rect bounds;
    protected Paint paint;

    protected Path fillPath = new Path();
    protected Path clipPath = new Path();
    protected Path outlinePath = new Path();

    public TrendMaskDrawer(Rect bounds, int offset) {
        this.bounds = bounds;
        buildPath(fillPath, bounds.left, bounds.top, bounds.right, bounds.bottom, offset);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        LinearGradient shader = new LinearGradient(bounds.centerX(), bounds.bottom, bounds.centerX(), bounds.top,
                new int[]{ViewConstants.FILL_COLOR_START, ViewConstants.FILL_COLOR_END},
                null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    /**
     * Builds a circle of radius width/2 resting on bottom, with a stem of half-width offset rising
     * from it to top and a round cap of radius offset. Example with left 0, right 100, top 0,
     * bottom 200, offset 10: radius 50, centerX 50, leftY 150, topM 10, and leftM = 150 -
     * (int)sqrt(2400) = 102. The stem runs over x 40..60, from y 102 up to 10. offset must not
     * exceed radius, or the square root and asin have no real value.
     */
    public static void buildPath(Path path, int left, int top, int right, int bottom, int offset) {
        final int w = right - left;
        final int radius = w / 2;
        final int centerX = (left + right) / 2;
        final int leftY = bottom - radius;

        int topM = top + offset;
        int leftM = leftY - (int) Math.sqrt(radius * radius - offset * offset);

        path.reset();
        path.moveTo(centerX - offset, leftM);
        path.lineTo(centerX - offset, topM);
        // Android arcs start at 180 degrees on the left and sweep clockwise through the top to the
        // right side of the stem.
        addArc(path, centerX, topM, offset, 180f, 180f);
        path.lineTo(centerX + offset, leftM);
        float angle = toDegrees(Math.asin(offset * 1.0 / radius));
        // With the numbers above, angle = asin(0.2), about 11.5 degrees. The arc starts just right
        // of the circle's top at about 281.5 degrees and sweeps about 337 degrees around the
        // bottom back to the stem's left edge.
        addArc(path, centerX, leftY, radius, 270f + angle, 360f - angle * 2f);
        path.close();
    }

    private static void addArc(Path path, int cx, int cy, int radius, float startAngle, float sweepAngle) {
        path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, sweepAngle);
    }

    private static float toDegrees(double radians) {
        return (float) (radians * 180.0 / Math.PI);
    }

    public static TrendMaskDrawer create(Rect bounds, int offset) {
        return createMask(bounds, offset);
    }

    private static TrendMaskDrawer createMask(Rect bounds, int offset) {
        return new TrendMaskDrawer(bounds, offset) {
            @Override
            public void update(float upsRatio) {
                // The ratio is a percentage from 0 to 100. Anything below 0.01, including
                // negatives, clears the mask so draw paints nothing.
                if (upsRatio < 0.01) {
                    clipPath.reset();
                    return;
                }

                // Example with top 0, bottom 200 and a ratio of 25: y = 200 - 0.25 * 200 = 150.
                // Values above 100 are clamped to top by the next line.
                int y = (int) (bounds.bottom - upsRatio / 100f * (bounds.bottom - bounds.top));
                y = Math.max(y, bounds.top);
                Path path = new Path();
                path.moveTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.right, bounds.bottom);
                path.lineTo(bounds.right, y);
                path.lineTo(bounds.left, y);
                path.close();

                // Copying fillPath before intersecting keeps the original outline intact for later
                // updates.
                clipPath.set(fillPath);
                clipPath.op(path, Path.Op.INTERSECT);
            }

            @Override
            public void draw(Canvas canvas) {
                if (!clipPath.isEmpty()) {
                    canvas.drawPath(clipPath, paint);
                }
            }
        };
    }

    public abstract void update(float percent);

    public abstract void draw(Canvas canvas);
}
