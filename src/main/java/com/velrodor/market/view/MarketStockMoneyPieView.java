/*
 * Draws a pie of four money slices: medium and small orders out, super-large and large orders out,
 * super-large and large orders in, and medium and small orders in. Each slice gets a leader line,
 * its label and its percentage. A center circle shows the net of the super-large and large orders
 * (in minus out). setData computes the total, each slice's fraction and each slice's mid-point as
 * a fraction of a full turn. onMeasure centers the pie horizontally, and onDraw draws clockwise
 * from the top, asking computeLabelAngle which way each leader line should point. onDraw relies on
 * the paint created in onFinishInflate.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.DrawCache;
import com.velrodor.base.utils.NumberFormatter;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import model2.Blank;

public class MarketStockMoneyPieView extends View{
    /**
     * Colors by slice index, in the same order as values.
     */
    private final int[] sliceColors = new int[]{getResources().getColor(ResourceIds.money_pie_retail_out),getResources().getColor(ResourceIds.money_pie_main_out),
                                          getResources().getColor(ResourceIds.money_pie_main_in),getResources().getColor(ResourceIds.money_pie_retail_in)};
    private final String[] sliceLabels = getResources().getStringArray(ArrayRes.money_pie_labels);
    private final int labelColor = getResources().getColor(ResourceIds.money_text);

    private final int sliceTextSize = getResources().getDimensionPixelSize(DimenRes.money_pie_label_text_size),
                       leaderLength = getResources().getDimensionPixelSize(DimenRes.money_pie_leader_length),
                       leaderGap = getResources().getDimensionPixelSize(DimenRes.money_pie_leader_gap),
                       labelGap = getResources().getDimensionPixelSize(DimenRes.money_pie_label_gap);

    private final String centerText = getResources().getString(StringRes.money_pie_center_title);
    private final int centerTextColor = getResources().getColor(ResourceIds.money_text);
    private final int centerTextSize = getResources().getDimensionPixelSize(DimenRes.money_pie_center_text_size),
                      centerRadius = getResources().getDimensionPixelSize(DimenRes.money_pie_center_radius);


    private final int radius = getResources().getDimensionPixelSize(DimenRes.money_pie_radius);
    private final int centerColor = getResources().getColor(ResourceIds.money_pie_center);

    /**
     * Square that encloses the pie, set in onMeasure; center is its middle.
     */
    private final RectF bounds = new RectF();
    private final PointF center = new PointF();

    private Paint paint;
    /**
     * A total of 0 makes onDraw draw nothing at all.
     */
    private float total;
    private float values[];
    private float percents[];
    /**
     * Fractions of a full turn (0..1), not degrees; onDraw multiplies them by 360.
     */
    private float midAngles[];

    public MarketStockMoneyPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        values = new float[4];
        percents = new float[4];
        midAngles = new float[4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total == 0) {
            return;
        }
        // Angles here count clockwise from 12 o'clock, while drawArc counts from 3 o'clock, hence
        // the -90 offset.
        float startAngle = 0;
        for (int i = 0; i < percents.length; i++) {
            float percent = percents[i];
            // Empty slices are skipped entirely, including their leader line and label.
            if (percent == 0) {
                continue;
            }
            // Example: a fraction of 0.25 sweeps 90 degrees.
            float sweepAngle = percent * 360;

            // 绘制扇形
            paint.setColor(sliceColors[i]);
            canvas.drawArc(bounds, startAngle - 90, sweepAngle, true, paint);

            float midAngle = midAngles[i] * 360;
            int leaderAngle = computeLabelAngle(i);

            // sin for x and -cos for y put 0 degrees at the top and turn clockwise. Example: a mid
            // angle of 90 gives the point radius to the right of the center at the same height.
            float x1 = center.x + radius * (float) Math.sin(midAngle * Math.PI / 180);
            float y1 = center.y - radius * (float) Math.cos(midAngle * Math.PI / 180);
            float x2 = x1 + leaderLength * (float) Math.sin(leaderAngle * Math.PI / 180);
            float y2 = y1 - leaderLength * (float) Math.cos(leaderAngle * Math.PI / 180);
            // 绘制指引线
            canvas.drawLine(x1, y1, x2, y2, paint);
            // Leader angles below 180 point to the right; a horizontal segment then runs to
            // leaderGap beyond the pie's right or left edge.
            boolean isRight = leaderAngle < 180;
            float nx = isRight ? bounds.right + leaderGap : bounds.left - leaderGap;
            canvas.drawLine(x2, y2, nx, y2, paint);

            // 绘制标签
            paint.setTextSize(sliceTextSize);
            paint.setColor(labelColor);
            // This local Rect hides the bounds field for the rest of the loop body; the pie
            // rectangle is reached through this.bounds.
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(sliceLabels[i], 0, sliceLabels[i].length(), bounds);
            // The slice name goes 6px above the horizontal leader, right of it on the right side
            // and ending before it on the left.
            if (isRight) {
                canvas.drawText(sliceLabels[i], nx + labelGap, y2 - 6, paint);
            } else {
                canvas.drawText(sliceLabels[i], nx - labelGap - bounds.width(), y2 - 6, paint);
            }

            String percentText = NumberFormatter.formatPercent(percents[i]);
            // The percentage line is moved down by the name's height, then drawn 6px below.
            y2 += bounds.height();
            paint.getTextBounds(percentText, 0, percentText.length(), bounds);
            if (isRight) {
                canvas.drawText(percentText, nx + labelGap, y2 + 6, paint);
            } else {
                canvas.drawText(percentText, nx - labelGap - bounds.width(), y2 + 6, paint);
            }

            startAngle += sweepAngle;
        }
        // Drawn after all slices, so the circle covers the middle of the pie.
        paint.setColor(centerColor);
        canvas.drawCircle(center.x, center.y, centerRadius, paint);
        paint.setTextSize(centerTextSize);
        paint.setColor(centerTextColor);

        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(centerText, 0, centerText.length(), bounds);
        // Two text lines plus a 20px gap form one block that is centered vertically inside the
        // pie.
        int offset = bounds.height() * 2 + 20;
        float textX = this.bounds.left + (this.bounds.width() - bounds.width()) / 2, textY = this.bounds.top + (this.bounds.height() - offset) / 2 + bounds.height();
        canvas.drawText(centerText, textX, textY, paint);

        // Example: super-large and large inflow of 500 against outflow of 300 shows 200.
        String numText = NumberFormatter.formatAmount(values[2] - values[1]);
        paint.getTextBounds(numText, 0, numText.length(), bounds);
        textX = this.bounds.left + (this.bounds.width() - bounds.width()) / 2;
        textY += bounds.height() + 20;
        canvas.drawText(numText, textX, textY, paint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer arithmetic before the float assignment. Example: width 300, no padding and
        // radius 100 give l = 50, so the pie spans x 50..250.
        float l = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 - radius;
        bounds.set(getPaddingLeft() + l, getPaddingTop(), getPaddingLeft() + l + radius * 2, getPaddingTop() + radius * 2);
        center.set(getPaddingLeft() + l + radius, getPaddingTop() + radius);
    }

    /**
     * Null input keeps the previous data and does not redraw.
     */
    public void setData(Blank money){
        if(money == null ) return;
        values[0] = (float) (money.mediumOut + money.smallOut);
        values[1] = (float) (money.superLargeOut + money.largeOut);
        values[2] = (float) (money.superLargeIn + money.largeIn);
        values[3] = (float) (money.mediumIn + money.smallIn);
        total = values[0] + values[1] + values[2] + values[3];
        // When the total is 0 the old fractions stay, but onDraw returns before using them.
        if (total != 0) {
            percents[0] = values[0] / total;
            percents[1] = values[1] / total;
            percents[2] = values[2] / total;
            percents[3] = values[3] / total;
            // Cumulative mid-points. Example: four equal values give fractions of 0.25 each and
            // mid-points 0.125, 0.375, 0.625 and 0.875.
            midAngles[0] = percents[0] / 2;
            midAngles[1] = percents[0] + percents[1] / 2;
            midAngles[2] = percents[0] + percents[1] + percents[2] / 2;
            midAngles[3] = percents[0] + percents[1] + percents[2] + percents[3] / 2;
        }
        invalidate();
    }


    /**
     * Returns the leader direction in the same clockwise-from-top degrees. By default the quadrant
     * of the mid-point decides: up to 0.25 gives 60 (up-right), up to 0.5 gives 120 (down-right),
     * up to 0.75 gives 240 (down-left), otherwise 300 (up-left).
     */
    private int computeLabelAngle(int i) {
        // 部分特殊处理
        if (i < percents.length - 1 && percents[i] <= 0.05f && percents[i + 1] <= 0.05f) {
            // When this slice and the next are both at most 5%, this label is turned away from the
            // next one. Example: fractions 0.03 and 0.04 put the next mid-point at 0.05, so slice
            // 0 points to 300 while slice 1 falls through to 60.
            if (midAngles[i + 1] <= 0.1f) {
                return 300;
            }
            if (midAngles[i] >= 0.25f && midAngles[i + 1] <= 0.4f) {
                return 60;
            }
            if (midAngles[i] >= 0.5f && midAngles[i + 1] <= 0.65f) {
                return 120;
            }
            if (midAngles[i] >= 0.75f && midAngles[i + 1] <= 0.9f) {
                return 240;
            }
        }
        // Mirror check against the previous small slice, which turns this label the other way near
        // each quadrant boundary.
        if (i > 0 && percents[i] <= 0.05f && percents[i - 1] <= 0.05f) {
            if (midAngles[i] < 0.25f && midAngles[i - 1] > 0.1f) {
                return 120;
            }
            if (midAngles[i] < 0.5f && midAngles[i - 1] > 0.4f) {
                return 240;
            }
            if (midAngles[i] < 0.75f && midAngles[i - 1] > 0.65f) {
                return 300;
            }
            if (midAngles[i - 1] > 0.9f) {
                return 60;
            }
        }

        // No adjacent small slice matched, so the quadrant rule applies.
        if (midAngles[i] <= 0.25f) {
            return 60;
        }
        if (midAngles[i] <= 0.5f) {
            return 120;
        }
        if (midAngles[i] <= 0.75f) {
            return 240;
        }
        return 300;
    }

}
