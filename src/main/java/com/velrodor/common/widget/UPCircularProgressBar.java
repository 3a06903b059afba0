/*
 * An image view whose image is a private drawable that draws a stroked circular arc, with its
 * sweep in proportion to progress between min and max. The constructor sets the defaults 0 to 100,
 * attaches the drawable, and then applies the XML attributes through the same public setters. Each
 * setter recomputes the sweep from all three values, so the order in which attributes arrive does
 * not change the result once the values are consistent.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import commonres.CommonStyleables;
import com.velrodor.base.utils.ScreenUtils;

public class UPCircularProgressBar extends AppCompatImageView {

    private int max;
    private int min;
    private int progress;

    private ArcDrawable arcDrawable;

    public UPCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UPCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are set before the attributes are read, so any attribute present overrides
        // them.
        max = 100;
        min = 0;
        progress = 0;

        arcDrawable = new ArcDrawable();
        setImageDrawable(arcDrawable);

        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, CommonStyleables.circularProgressBar, defStyleAttr, 0);
        applyAttributes(res, a);
        a.recycle();
    }


    private void applyAttributes(Resources r, TypedArray a) {
        // Visits only the attributes that were actually set, in the order the TypedArray reports
        // them.
        for (int i = 0, size = a.getIndexCount(); i < size; i++) {
            int attr = a.getIndex(i);

            if (attr == CommonStyleables.circularProgressBarMax) {
                // The -1 default marks a missing or invalid value: max is applied only when
                // positive, and min and progress only when non-negative.
                int value = a.getInt(attr, -1);
                if (value > 0) {
                    setMax(value);
                }
            } else if (attr == CommonStyleables.circularProgressBarMin) {
                int value = a.getInt(attr, -1);
                if (value >= 0) {
                    setMin(value);
                }
            } else if (attr == CommonStyleables.circularProgressBarProgress) {
                int value = a.getInt(attr, -1);
                if (value >= 0) {
                    setProgress(value);
                }
            } else if (attr == CommonStyleables.circularProgressBarColor) {
                int value = a.getColor(attr, Color.BLUE);
                arcDrawable.setArcColor(value);
            } else if (attr == CommonStyleables.circularProgressBarStrokeWidth) {
                // Stroke width in pixels; a non-positive value falls back to 2 dp, the same width
                // the drawable starts with.
                int value = a.getDimensionPixelSize(attr, -1);
                if (value > 0) {
                    arcDrawable.setArcStrokeWidth(value);
                } else {
                    arcDrawable.setArcStrokeWidth(ScreenUtils.dp2px(2.0f));
                }
            }
        }
    }


    private void updateSweepAngle() {
        // For example, min 0, max 200 and progress 50 give (50 - 0) * 360 / 200 = 90 degrees. An
        // empty range or out-of-range progress keeps the previous angle.
        if (max > min && progress >= min && progress <= max) {
            arcDrawable.setSweepAngle((progress - min) * 360.0f / (max - min));
        }
    }

    public void setMax(int max) {
        // An unchanged value returns early without recomputing or redrawing.
        if (this.max != max) {
            this.max = max;
            updateSweepAngle();
        }
    }

    public void setMin(int min) {
        if (this.min != min) {
            this.min = min;
            updateSweepAngle();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            updateSweepAngle();
        }
    }

    /**
     * Draws a single stroked arc inside its bounds, starting at angle 0, which is the three
     * o'clock position, and sweeping clockwise by sweepAngle.
     */
    private static class ArcDrawable extends Drawable {

        private Paint arcPaint;
        private float startAngle;
        private float sweepAngle;
        /**
         * Copied from the drawable bounds in onBoundsChange, so the arc follows the size the image
         * view gives it.
         */
        private RectF arcBounds;

        public ArcDrawable() {
            startAngle = 0.0f;
            sweepAngle = 0.0f;

            arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setColor(Color.BLUE);
            arcPaint.setStrokeWidth(ScreenUtils.dp2px(2.0f));

            arcBounds = new RectF();
        }

        public void setArcColor(int color) {
            // Color and width changes cause no redraw by themselves; they show on the next draw.
            arcPaint.setColor(color);
        }

        public void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
            // invalidateSelf asks the drawable's callback, here the image view, to redraw.
            invalidateSelf();
        }

        public void setArcStrokeWidth(int width) {
            arcPaint.setStrokeWidth(width);
        }

        @Override
        public void draw(Canvas canvas) {
            // Passing false for useCenter draws only the curved stroke and no wedge to the center.
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        }

        @Override
        public int getOpacity() {
            // Most of the bounds stay transparent around the arc.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            arcBounds.set(bounds);
        }

        @Override
        public void setAlpha(int alpha) {
            arcPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            arcPaint.setColorFilter(colorFilter);
        }

    }
}
