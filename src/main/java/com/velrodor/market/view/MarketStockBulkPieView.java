/*
 * Draws a two-slice pie that compares a bulk inflow amount with a bulk outflow amount, and prints
 * each slice's percentage in white at the slice's middle. onMeasure fits a square, sized by the
 * smaller content side, inside the padding box. setValues stores the amounts and requests a
 * redraw, and onDraw paints from them. The paint that onDraw uses is created in onFinishInflate,
 * so the view is meant to be inflated from a layout.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.DrawCache;
import app.common.QuoteStyles;
import app.res.DimenRes;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 大单饼图视图
 */
public class MarketStockBulkPieView extends View {

    /**
     * Square drawing area set in onMeasure, with the padding offsets as its left and top.
     */
    private final RectF bounds = new RectF();
    private final PointF center = new PointF();
    private int radius;

    private Paint paint;

    private float bulkInAmount;
    private float bulkOutAmount;

    public MarketStockBulkPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(float bulkInAmount, float bulkOutAmount) {
        this.bulkInAmount = bulkInAmount;
        this.bulkOutAmount = bulkOutAmount;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With both amounts zero nothing is drawn, which also avoids dividing by zero below.
        float total = bulkInAmount + bulkOutAmount;
        if (total == 0) {
            return;
        }

        float usedValue = bulkInAmount / total;
        // Outflow share in degrees: in 30 and out 70 give usedValue 0.3 and sweepAngle 252.
        float sweepAngle = 360 * (1 - usedValue);

        paint.setColor(QuoteStyles.getDownColor(getContext()));
        // Outflow slice in the down colour, swept clockwise from twelve o'clock.
        canvas.drawArc(bounds, -90, sweepAngle, true, paint);

        paint.setColor(QuoteStyles.getUpColor(getContext()));
        // A negative sweep goes counterclockwise from the same start, so the inflow slice fills
        // the remaining 360 - sweepAngle degrees (108 in the example).
        canvas.drawArc(bounds, -90, sweepAngle - 360, true, paint);

        // label position at the middle of the first arc, half the radius from the center
        float outX;
        float outY;
        // A full or empty circle puts the label at the centre, and only one label is drawn then
        // because the other ratio is zero.
        if (sweepAngle == 0 || sweepAngle == 360) {
            outX = radius;
            outY = radius;
        } else if (sweepAngle < 180) {
            double angle = (90 - sweepAngle / 2) * Math.PI / 180;
            outX = radius + radius * (float) Math.cos(angle) / 2;
            outY = radius - radius * (float) Math.sin(angle) / 2;
        } else {
            // Both branches point at canvas angle -90 + sweepAngle / 2. For 252 that is 36
            // degrees, which gives outX ≈ 1.40r and outY ≈ 1.29r.
            double angle = (sweepAngle / 2 - 90) * Math.PI / 180;
            outX = radius + radius * (float) Math.cos(angle) / 2;
            outY = radius + radius * (float) Math.sin(angle) / 2;
        }

        paint.setColor(Color.WHITE);
        if ((1 - usedValue) != 0) {
            String text = NumberFormatter.formatRatio(1 - usedValue);
            paint.getTextBounds(text, 0, text.length(), DrawCache.tempRect);
            // The offsets are relative to the square, so padding is added here. Half the text
            // bounds is subtracted from x and added to y to centre the text on the point.
            canvas.drawText(text, getPaddingLeft() + outX - DrawCache.tempRect.width() / 2,
                    getPaddingTop() + outY + DrawCache.tempRect.height() / 2, paint);
        }
        if (usedValue != 0) {
            String text = NumberFormatter.formatRatio(usedValue);
            paint.getTextBounds(text, 0, text.length(), DrawCache.tempRect);
            // Mirroring the first point through the centre lands at the middle of the inflow
            // slice, whose mid-angle is opposite the outflow slice's.
            canvas.drawText(text, getPaddingLeft() + radius * 2 - outX - DrawCache.tempRect.width() / 2,
                    getPaddingTop() + radius * 2 - outY + DrawCache.tempRect.height() / 2, paint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(DimenRes.market_bulk_pie_text_size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the smaller content side. For example, 200x150 measured with 10px padding all round
        // gives min(90, 65) = 65, and bounds (10, 10, 140, 140).
        radius = Math.min((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2,
                (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2);
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + radius * 2, getPaddingTop() + radius * 2);
        center.set(getPaddingLeft() + radius, getPaddingTop() + radius);
    }
}
