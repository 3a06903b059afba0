/*
 * Draws a theme's rank over a run of dates as a line of circles over a shaded band, with the first
 * and last dates below it. setData stores the points and derives the vertical range. onSizeChanged
 * splits the view into a chart rectangle and a label strip of fixed height. onDraw paints the
 * band, connecting lines, circles and date labels in that order. A better rank (smaller number)
 * sits higher, and ranks at or beyond the capped maximum of 30 all sit on the bottom line.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.DrawCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题日轮图横屏模式的绘制视图
 *
 * 按照排名确定圆点位置，排名在 10 位以内的显示实心圆圈，其余显示空心圆圈，超过 30 位显示为 >30
 *
 */
public class MarketThemeWheelRenderView extends View {
    private Paint labelPaint;
    /**
     * Midpoint of ascent and descent relative to the baseline. drawLabels subtracts it so the
     * text's vertical middle lands on the target y.
     */
    private float labelBaseline;

    private Paint valuePaint;
    /**
     * Equals minus the midpoint of the font's top and bottom, so drawing at centerY plus this
     * value centers a number vertically in its circle.
     */
    private float valueBaseline;

    private int horizontalPadding;
    private int verticalPadding;

    /**
     * Rank range for the y scale. setData caps maxValue at 30 but not minValue.
     */
    private int minValue;
    private int maxValue;
    /**
     * Height of the date strip taken from the bottom of the view.
     */
    private int bottomHeight;
    private int backgroundColor;
    private int borderColor;
    private int circleColor;
    private int circleRadius;

    private List<RankPoint> items = new ArrayList<>();
    private RectF chartRect = new RectF();
    private RectF labelRect = new RectF();

    /**
     * Reused on every draw. lastPoint holds the previous center so each segment joins it to the
     * next point.
     */
    private PointF lastPoint = new PointF();
    private RectF circleRect = new RectF();

    public MarketThemeWheelRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeWheelRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        // Center alignment lets circle numbers be drawn at the circle's center x. This paint is
        // also used for the band, lines and circles.
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_chart_text_size));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fmVal = valuePaint.getFontMetrics();
        valueBaseline = (fmVal.bottom - fmVal.top) / 2 - fmVal.bottom;

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_label_text_size));
        labelPaint.setColor(res.getColor(R.color.gray_color));
        Paint.FontMetrics fmLabel = labelPaint.getFontMetrics();
        labelBaseline = (fmLabel.ascent + fmLabel.descent) / 2;

        bottomHeight = res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_label_height);
        circleRadius = res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_chart_circle_radius);
        horizontalPadding = res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_chart_horizontal_padding);
        verticalPadding = res.getDimensionPixelSize(R.dimen.uc_market_theme_wheel_render_chart_vertical_padding);

        backgroundColor = res.getColor(R.color.bg_color_dg);
        borderColor = res.getColor(R.color.bg_color_dh);
        circleColor = QuoteStyles.getUpColor(context);
    }

    /**
     * Fills and outlines the chart, then draws grid lines at one third and two thirds of its
     * height. It leaves mainPaint in stroke style.
     */
    private void drawBackground(Canvas canvas, RectF bounds, Paint mainPaint) {
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setColor(backgroundColor);
        canvas.drawRect(bounds, mainPaint);

        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeWidth(1.0f);
        mainPaint.setColor(borderColor);
        canvas.drawRect(bounds, mainPaint);

        canvas.drawLine(0, bounds.height() / 3, bounds.width(), bounds.height() / 3, mainPaint);
        canvas.drawLine(0, 2 * bounds.height() / 3, bounds.width(), 2 * bounds.height() / 3, mainPaint);
    }

    /**
     * Ranks up to 10 get a filled circle with a white number. Other ranks get a white disc with a
     * colored ring and a colored number, and anything over 30 is written as ">30", so the 999
     * placeholder reads ">30".
     */
    private void drawCircle(Canvas canvas, float centerX, float centerY, int radius, int rank, Paint mainPaint, float baseline) {

        circleRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        if (rank <= 10) {
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setColor(circleColor);

            canvas.drawOval(circleRect, mainPaint);

            mainPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(rank), centerX, centerY + baseline, mainPaint);

        } else {
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setColor(Color.WHITE);
            canvas.drawOval(circleRect, mainPaint);

            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setStrokeWidth(1.0f);
            mainPaint.setColor(circleColor);
            canvas.drawOval(circleRect, mainPaint);

            // The style is reset to fill so the number is not drawn as outlined text.
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setColor(circleColor);
            canvas.drawText(rank > 30 ? ">30" : String.valueOf(rank), centerX, centerY + baseline, mainPaint);
        }
    }

    /**
     * Spreads the points evenly from paddingLeft to the width minus paddingLeft. Example: width
     * 300, paddingLeft 20 and five points give dw 65 and x values 20, 85, 150, 215 and 280.
     */
    private void drawChart(Canvas canvas, RectF bounds, Paint mainPaint, float baseline, List<RankPoint> items) {

        // A single point has no spacing, and dw would divide by zero, so it is drawn alone at the
        // chart's center.
        if (items.size() == 1) {
            drawCircle(canvas, bounds.width() / 2, bounds.height() / 2, circleRadius, items.get(0).rank, mainPaint, baseline);
            return;
        }
        int paddingLeft = circleRadius + horizontalPadding;
        int paddingBottom = circleRadius + verticalPadding;

        final float dw = (bounds.width() - paddingLeft * 2) / (items.size() - 1);
        // 所有排名相同时区间为 0，避免除以 0 得到 NaN
        final float rate = maxValue != minValue ? (bounds.height() - paddingBottom * 2) / (maxValue - minValue) : 0;

        float cx = paddingLeft;
        float cy;

        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeWidth(1.0f);
        mainPaint.setColor(circleColor);

        for (int index = 0; index < items.size(); index++) {
            RankPoint item = items.get(index);

            // Rank maxValue lands paddingBottom above the bottom and minValue the same distance
            // below the top. Ranks past maxValue clamp to the bottom. Example: height 200,
            // paddingBottom 20, range 1 to 30 gives rate 160/29, so rank 1 is at y 20 and ranks 30
            // and 999 are at y 180.
            cy = bounds.height() - paddingBottom - rate * Math.max(maxValue - item.rank, 0);
            if (index > 0) {
                canvas.drawLine(lastPoint.x, lastPoint.y, cx, cy, mainPaint);
            }
            lastPoint.set(cx, cy);
            cx += dw;
        }
        // Circles are drawn in a second pass so they cover the line ends rather than being crossed
        // by them.
        cx = paddingLeft;

        for (int index = 0; index < items.size(); index++) {
            RankPoint item = items.get(index);

            cy = bounds.height() - paddingBottom - rate * Math.max(maxValue - item.rank, 0);
            drawCircle(canvas, cx, cy, circleRadius, item.rank, mainPaint, baseline);

            cx += dw;
        }
    }

    /**
     * labelPaint keeps the default left alignment, so x is computed from the measured text width.
     * A single date is centered; otherwise the first date sits at the left edge and the last sits
     * flush right.
     */
    private void drawLabels(Canvas canvas, RectF bounds, Paint mainPaint, float baseline, List<RankPoint> items) {
        String startDate;
        String endDate;
        if (items.size() == 1) {
            startDate = AppUtils.formatDateSlash(items.get(0).value);
            if (TextUtils.isEmpty(startDate)) {
                startDate = "--";
            }
            int len = startDate.length();
            Rect rect = DrawCache.tempRect;
            mainPaint.getTextBounds(startDate, 0, len, rect);
            // The y value puts the text's middle half a text height above the bottom of the strip.
            canvas.drawText(startDate, bounds.width() / 2 - rect.width() / 2.0f, bounds.bottom - rect.height() / 2.0f - baseline, mainPaint);
        } else {
            startDate = AppUtils.formatDateSlash(items.get(0).value);
            if (TextUtils.isEmpty(startDate)) {
                startDate = "--";
            }
            int len = startDate.length();
            Rect rect = DrawCache.tempRect;
            mainPaint.getTextBounds(startDate, 0, len, rect);
            canvas.drawText(startDate, 0, bounds.bottom - rect.height() / 2.0f - baseline, mainPaint);

            endDate = AppUtils.formatDateSlash(items.get(items.size() - 1).value);
            if (TextUtils.isEmpty(endDate)) {
                endDate = "--";
            }
            len = endDate.length();
            mainPaint.getTextBounds(endDate, 0, len, rect);
            canvas.drawText(endDate, bounds.width() - rect.width(), bounds.bottom - rect.height() / 2.0f - baseline, mainPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points nothing is drawn, not even the background, so setData(null) blanks the
        // view.
        if (items.isEmpty()) {
            return;
        }
        // A view shorter than bottomHeight gives an empty chart rectangle, which is skipped.
        if (!chartRect.isEmpty()) {
            drawBackground(canvas, chartRect, valuePaint);
            drawChart(canvas, chartRect, valuePaint, valueBaseline, items);
        }
        if (!labelRect.isEmpty()) {
            drawLabels(canvas, labelRect, labelPaint, labelBaseline, items);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The chart takes everything above a strip of bottomHeight. Both rectangles stay empty
        // until the first size change, so nothing is painted before layout.
        chartRect.set(0, 0, w, h - bottomHeight);
        labelRect.set(0, h - bottomHeight, w, h);
    }

    /**
     * Copies the points and finds the rank range, starting from sentinels that stay unchanged when
     * there are no points. A null or empty list then gets the range 1 to 30.
     */
    public void setData(List<RankPoint> points) {
        items.clear();
        minValue = Integer.MAX_VALUE;
        maxValue = -Integer.MAX_VALUE;
        if (points != null && !points.isEmpty()) {
            for (RankPoint info : points) {
                minValue = Math.min(minValue, info.rank);
                maxValue = Math.max(maxValue, info.rank);
                items.add(info);
            }
        }
        if (minValue == Integer.MAX_VALUE || maxValue == -Integer.MAX_VALUE) {
            // 没有数据填充默认的 1 - 30 做范围
            minValue = 1;
            maxValue = 30;
        } else {
            // Ranks above 30 share the capped maximum, which keeps them on the bottom line. When
            // every rank exceeds 30, each point still clamps to the bottom because its distance
            // term is 0.
            maxValue = Math.min(maxValue, 30);
        }
        invalidate();
    }

    /**
     * One chart point. value is formatted with AppUtils.formatDateSlash for the labels, and rank
     * sets the circle's height and text.
     */
    public static class RankPoint {
        // 日期
        public int value;
        // 排名
        public int rank;

        public RankPoint(int value, int rank) {
            this.value = value;
            this.rank = rank;
        }
    }
}
