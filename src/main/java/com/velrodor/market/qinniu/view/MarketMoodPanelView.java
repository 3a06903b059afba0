/*
 * Draws a dial needle and centre hub for a 0-100 score over a background drawable. setValue and
 * animateTo map the score piecewise onto 0-280 units and either store it at once or start an
 * OverScroller. The scroller's x coordinate carries the animated value, and computeScroll copies
 * it into currentValue on each frame before redrawing. The needle colour comes from colorStops for
 * the current value.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import app.res.DrawableIds;

/**
 * 市场情绪表盘视图
 */
public class MarketMoodPanelView extends View {

    private Paint paint;
    /**
     * Keys are upper bounds kept in ascending order, and the first key above the value picks the
     * colour: 150 is not below 90 but is below 190, so it takes the second colour.
     */
    private SparseIntArray colorStops = new SparseIntArray();

    private PointF center = new PointF();
    private Path path = new Path();

    private float radius;

    /**
     * Holds mapped units from 0 to 280, not the raw score.
     */
    private float currentValue;
    /**
     * Only its x coordinate is used, as an animated number.
     */
    private OverScroller scroller;

    public MarketMoodPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMoodPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(DrawableIds.moodPanelBackground);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorStops.put(90, 0xfff71828);
        colorStops.put(190, 0xfffab523);
        colorStops.put(281, 0xff00aa73);
        scroller = new OverScroller(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // getCurrX returns an int, so animation frames move in whole units.
            currentValue = scroller.getCurrX();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre sits radius/2 above the bottom edge: a 400x300 view gives radius 200 and
        // centre (200, 200).
        radius = w / 2f;
        center.set(radius, h - radius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restoring to the saved count undoes any save left open while drawing the needle.
        int saveCount = canvas.getSaveCount();
        drawNeedle(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setValue(float value) {
        // Jumps straight to the value with no animation.
        animateTo(value, false);
    }

    private void drawNeedle(Canvas canvas) {
        paint.setColor(colorForValue(currentValue));

        // 0-280 units span 240 degrees of sweep: 140 becomes 120 degrees.
        float angle = 240f * currentValue / 280f;
        float radius = this.radius / 2;

        // The tip sits half the dial radius from the centre: below-right at angle 0, straight
        // above at 120 and below-left at 240.
        float x0 = center.x + radius * (float) Math.sin(toRadians(60f + angle));
        float y0 = center.y + radius * (float) Math.cos(toRadians(60f + angle));

        // Each base corner lies one needle length back from the tip, 5 degrees either side of the
        // line back to the centre, which makes a narrow triangle ending near the hub.
        float x1 = x0 - radius * (float) Math.cos(toRadians(35f - angle));
        float y1 = y0 - radius * (float) Math.sin(toRadians(35f - angle));

        float x2 = x0 - radius * (float) Math.cos(toRadians(25f - angle));
        float y2 = y0 - radius * (float) Math.sin(toRadians(25f - angle));

        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
        canvas.drawPath(path, paint);
        // The hub uses the full radius / 12, not the halved local radius.
        canvas.drawCircle(center.x, center.y, this.radius / 12, paint);
    }

    private int colorForValue(float value) {
        for (int i = 0; i < colorStops.size(); ++i) {
            int key = colorStops.keyAt(i);
            if (value < key) {
                return colorStops.valueAt(i);
            }
        }
        // Reached only when the value is at or above every key.
        return Color.BLACK;
    }

    public void animateTo(float value, boolean animate) {
        // The score is mapped first and then clamped to 0-280.
        float current = Math.max(0, Math.min(280, valueToAngle(value)));
        // While an animation runs, the target is compared with its end point, so repeating the
        // same target does not restart it.
        boolean changed = scroller.isFinished() ? currentValue != current : scroller.getFinalX() != current;
        if (changed) {
            if (!scroller.isFinished()) {
                // Aborting leaves currentValue at the last frame computeScroll wrote, so a new
                // animation starts from there.
                scroller.abortAnimation();
            }
            if (animate) {
                // Start and distance are cast to int; the duration is OverScroller's default.
                scroller.startScroll((int) currentValue, 0, (int) (current - currentValue), 0);
            } else {
                currentValue = current;
            }
            invalidate();
        }
    }

    // 0-20、20-80、80-100 三段分别映射到 0-90、90-190、190-280 度
    private float valueToAngle(double value) {
        // Example: a score of 50 falls in the middle band and gives 90 + 100 * 30 / 60 = 140.
        double angle;
        if (value < 0) {
            angle = 0;
        } else if (value < 20) {
            angle = 90 * value / 20;
        } else if (value < 80) {
            angle = 90 + 100 * (value - 20) / 60;
        } else if (value < 100) {
            angle = 190 + 90 * (value - 80) / 20;
        } else {
            // 100 and above pins to 280; NaN fails every comparison and also lands here.
            angle = 280;
        }
        return (float) angle;
    }

    private static double toRadians(float angdeg) {
        // Same conversion as Math.toRadians, but it takes a float.
        return angdeg * Math.PI / 180;
    }
}
