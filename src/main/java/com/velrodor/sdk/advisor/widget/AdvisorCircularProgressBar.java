/*
 * Shows progress as a circular arc drawn by a private drawable set as the view's image. The max,
 * min and progress values come from layout attributes or setters, and every change goes through
 * updateSweep, which turns them into a sweep angle and hands it to the drawable, which then
 * redraws itself. Ring colour and stroke width are also taken from attributes.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import advisor.im.StyleableIds;

import com.velrodor.base.utils.ScreenUtils;

public class AdvisorCircularProgressBar extends AppCompatImageView {

    /**
     * The range defaults to 0..100, and updateSweep maps progress within it onto 0..360 degrees.
     */
    private int max = 100;

    private int min = 0;

    private int progress = 0;

    private RingDrawable ringDrawable = new RingDrawable();

    public AdvisorCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable is installed before attributes are applied, so any sweep computed while
        // reading attributes is drawn by the drawable already shown.
        setImageDrawable(ringDrawable);

        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.styleableCircularProgressBar, defStyleAttr, 0);
        applyAttributes(res, a);
        a.recycle();
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = max;
            updateSweep();
        }
    }

    public void setMin(int min) {
        if (this.min != min) {
            this.min = min;
            updateSweep();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            updateSweep();
        }
    }

    private void applyAttributes(@NonNull Resources res, TypedArray a) {
        // Only attributes present in the layout are visited, in the array's order. Negative
        // values, and a max that is not positive, are ignored and the defaults kept. Because
        // progress is stored even when the sweep is not updated, and each setter recomputes the
        // sweep, the final angle reflects all three values whatever order they arrive in.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            if (index == StyleableIds.attrMax) {
                int max = a.getInt(index, -1);
                if (max > 0) {
                    setMax(max);
                }
            } else if (index == StyleableIds.attrMin) {
                int min = a.getInt(index, -1);
                if (min >= 0) {
                    setMin(min);
                }
            } else if (index == StyleableIds.attrProgress) {
                int progress = a.getInt(index, -1);
                if (progress >= 0) {
                    setProgress(progress);
                }
            } else if (index == StyleableIds.attrRingColor) {
                ringDrawable.setRingColor(a.getColor(index, 0xFF0000FF));
            } else if (index == StyleableIds.attrRingWidth) {
                // A width that is zero or negative falls back to 2dp, the same stroke width the
                // drawable starts with.
                int width = a.getDimensionPixelSize(index, -1);
                if (width > 0) {
                    ringDrawable.setRingWidth(width);
                } else {
                    ringDrawable.setRingWidth(ScreenUtils.dpToPx(2.0F));
                }
            }
        }
    }

    private void updateSweep() {
        // The angle changes only when the range is non-empty and progress lies inside it;
        // otherwise the previous angle stays. Example: min 0, max 200, progress 50 gives 50 * 360
        // / 200 = 90 degrees, computed in float.
        if (max > min && progress >= min && progress <= max) {
            ringDrawable.setSweepAngle((float) (progress - min) * 360 / (max - min));
        }
    }

    /**
     * Strokes an arc over its bounds, starting at angle 0, which Canvas places at the 3 o'clock
     * position and sweeps clockwise from there.
     */
    private static class RingDrawable extends Drawable {
        private RectF bounds;
        private Paint paint;
        private float startAngle = 0;
        private float sweepAngle = 0;

        public RingDrawable() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF0000FF);
            paint.setStrokeWidth(ScreenUtils.dpToPx(2.0F));
            bounds = new RectF();
        }

        public void setRingColor(int ringColor) {
            paint.setColor(ringColor);
        }

        public void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
            invalidateSelf();
        }

        public void setRingWidth(int ringWidth) {
            paint.setStrokeWidth(ringWidth);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // With useCenter false only the arc stroke is drawn, not a pie slice.
            canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the ring leaves most of its bounds unpainted.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The integer bounds are copied into the float rectangle that drawArc takes.
            this.bounds.set(bounds);
        }
    }
}
