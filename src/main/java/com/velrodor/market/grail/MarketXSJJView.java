/*
 * Draws a bar chart of DataRecord2 amounts on a plain View: a legend line at the top, a grid with
 * value labels in a left axis strip, and one bar per record with its amount above it and its date
 * below. setData copies the records, computes a rounded axis ceiling in maxValue and invalidates.
 * onDraw then runs the legend, date, grid and bar steps in that order, all sharing one Paint and
 * DrawCache.tempRect. Bars and dates use the same horizontal spacing formula, so each date lines
 * up under its bar.
 */
package com.velrodor.market.grail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.market.view.render.TrendStyle;
import app.common.QuoteStyles;
import app.data.DataRecord2;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.StringRes;

import app.compat.ResourceUtils;

import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of DataRecord2 amounts with a two-pair legend, one date label per bar and a
 * five-band grid scaled to maxValue.
 */
public class MarketXSJJView extends View {

    private ResourceCache theme = new ResourceCache();

    private Drawable barDrawable;

    private List<DataRecord2> items = new ArrayList<>();
    /**
     * Top of the value axis, not the raw maximum. It stays 0 until setData receives a non-empty
     * list, and while it is 0 the bar and date steps draw nothing.
     */
    private double maxValue;
    private Paint paint = new Paint();

    /**
     * Width of the left strip that holds the grid value labels; bars start to its right.
     */
    private int axisWidth;
    private int topPadding;
    private int bottomPadding;
    private int paddingStart;
    private int barWidth;

    public MarketXSJJView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketXSJJView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        barDrawable = ResourceUtils.getDrawable(context, DrawableIds.xsjj_bar);
        // Dimensions are read once here, so later resource changes reach only new instances.
        barWidth = context.getResources().getDimensionPixelOffset(DimenRes.xsjj_bar_width);
        paddingStart = context.getResources().getDimensionPixelOffset(DimenRes.xsjj_padding_start);
        bottomPadding = context.getResources().getDimensionPixelOffset(DimenRes.xsjj_bottom_padding);
        axisWidth = getResources().getDimensionPixelOffset(DimenRes.xsjj_axis_width);
        topPadding = getResources().getDimensionPixelOffset(DimenRes.xsjj_top_padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int contentWidth = getWidth();
        final int contentHeight = getHeight();

        drawLegend(canvas, paint);
        // The date and bar steps get the width minus the axis strip and the full height. The grid
        // step gets the full width and the plot height between the top and bottom paddings.
        drawDateLabels(canvas, contentWidth - axisWidth, contentHeight, paint);
        drawGridLines(canvas, contentWidth, contentHeight - topPadding - bottomPadding, paint);
        drawBars(canvas, contentWidth - axisWidth, contentHeight, paint);
    }

    public void setData(List<DataRecord2> items) {
        // Null or empty input is ignored, so the previous records and scale stay on screen.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);

        maxValue = 0;
        for (DataRecord2 item : items) {
            maxValue = Math.max(item.amount, maxValue);
        }
        // 亿 above 100 million, otherwise 万
        long unit = maxValue > 100000000L ? 100000000L : 10000L;
        // Scales the max up by 16% and counts whole units; the next line bumps base when the floor
        // still leaves the max above base units. Example: a max of 250,000,000 exceeds 100
        // million, so unit is 100,000,000; floor(2.9) is 2, and 2 units fall below the max, so
        // base becomes 3.
        int base = (int) Math.floor(maxValue * 1.16 / unit);
        if (base > 0 && base * unit < maxValue) base++;

        // Rounds base up to a multiple of 5 so each of the five grid bands spans whole units. Base
        // 3 gives (0 + 1) * 5 = 5, a ceiling of 500,000,000, while base 10 stays 10. A max of 0
        // leaves base and maxValue at 0.
        maxValue = (base / 5 + (base % 5 == 0 ? 0 : 1)) * 5 * unit;

        invalidate();
    }

    private void drawLegend(Canvas canvas, Paint paint) {
        Context ctx = getContext();
        int paddingEnd = TrendStyle.getLegendSpacing(ctx);
        paint.setTextSize(ResourceCache.getLegendTextSize(ctx));

        // The first record supplies the legend values; with no records both value slots show "--".
        DataRecord2 lastRecord = items.size() > 0 ? items.get(0) : null;
        // The first value always uses the up color; the second uses it only when the ratio is
        // positive, and otherwise the down color.
        int[] colors = {QuoteStyles.getUpColor(ctx), lastRecord != null && lastRecord.ratio > 0 ? QuoteStyles.getUpColor(ctx) : QuoteStyles.getDownColor(ctx)};
        String[] names = {ctx.getString(StringRes.stringMoneyIn), ctx.getString(StringRes.stringMoneyInRatio)};
        String[] buf = {lastRecord != null ? lastRecord.label : "--", lastRecord != null ? NumberFormatter.formatPercent(lastRecord.ratio, true) : "--"};

        int itemX = 0;
        for (int i = 0; i < 2; i++) {
            // 绘制数据名称
            String name = names[i];
            int len = name.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(name, 0, len, bounds);
            // The baseline sits at the name's bounds height, so the text lands just below the top
            // edge; both texts of a pair share it.
            int y = bounds.height();
            paint.setColor(TrendStyle.getTextColor(ctx));
            canvas.drawText(name, itemX, y, paint);

            // Each text advances itemX by its measured width plus the legend spacing, so all four
            // texts sit on one line.
            itemX += bounds.width() + paddingEnd;
            // 绘制行情数据
            String str = buf[i];
            paint.setColor(colors[i]);
            paint.getTextBounds(str, 0, str.length(), bounds);
            canvas.drawText(str, itemX, y, paint);

            itemX += bounds.width() + paddingEnd;
        }
    }

    private void drawDateLabels(Canvas canvas, int contentWidth, int contentHeight, Paint paint) {
        if (maxValue == 0) {
            return;
        }

        // Spreads the bars so the first starts paddingStart after the axis strip and the last ends
        // paddingStart before the right edge. Example: 540 px after the axis, paddingStart 20,
        // barWidth 40 and 5 items give (540 - 40 - 200) / 4 = 75 px between bars.
        float itemSpace = (contentWidth - 2.0f * paddingStart - barWidth * items.size()) / (items.size() - 1);
        // Bar baseline, one pixel above the bottom padding; the date labels go below it.
        int startY = contentHeight - bottomPadding - 1;
        int spaceY = TrendStyle.getValueTextPadding(getContext());

        int startX = axisWidth + paddingStart;
        paint.setTextSize(ResourceCache.getAxisTextSize(getContext()));
        paint.setColor(TrendStyle.getTextColor(getContext()));
        for (int i = 0; i < items.size(); i++) {
            DataRecord2 item = items.get(i);
            String day = DateFormats.formatDate(item.timestamp);

            int len = day.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(day, 0, len, bounds);

            // Centers each date under its bar, one text padding plus the text height below the
            // baseline.
            canvas.drawText(day, startX + barWidth / 2.0f - bounds.width() / 2.0f, startY + spaceY + bounds.height(), paint);

            // The int cast drops the fractional part of the spacing at each step, so later bars
            // can drift left by up to a pixel per bar.
            startX = (int) (startX + (barWidth + itemSpace));
        }
    }

    private void drawGridLines(Canvas canvas, int contentWidth, int contentHeight, Paint paint) {
        // Splits the plot height into five equal bands and the value range into five equal steps.
        float v = contentHeight / 5.0f;
        double d = maxValue / 5.0;
        paint.setTextSize(ResourceCache.getAxisTextSize(getContext()));
        int spaceX = TrendStyle.getValueTextPadding(getContext());

        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.RIGHT);

        for (int i = 0; i < 6; i++) {
            // Labels run top to bottom from maxValue down to 0, and the last one is fixed at 0.0.
            String str = NumberFormatter.formatNumber(i < 5 ? maxValue - i * d : 0.0, 0);
            float y = topPadding + i * v;

            paint.setColor(TrendStyle.getDividerColor(getContext()));
            // Lines run from the axis strip to the full view width.
            canvas.drawLine(axisWidth, y, contentWidth, y, paint);

            int len = str.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(str, 0, len, bounds);

            paint.setColor(TrendStyle.getTextColor(getContext()));
            // Right alignment makes every label end spaceX left of the axis strip, vertically
            // centered on its line.
            canvas.drawText(str, axisWidth - spaceX, y + bounds.height() / 2, paint);
        }
        // Restores left alignment, because the same Paint is reused by the bar step and by the
        // legend on the next draw.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawBars(Canvas canvas, int contentWidth, int contentHeight, Paint paint) {
        if (maxValue == 0) {
            return;
        }

        float itemSpace = (contentWidth - 2.0f * paddingStart - barWidth * items.size()) / (items.size() - 1);
        int startY = contentHeight - bottomPadding - 1;
        // Pixels per value unit, mapping maxValue to the full plot height.
        float heightScale = (float) (contentHeight - topPadding - bottomPadding) / (float) maxValue;
        int spaceY = TrendStyle.getValueTextPadding(getContext());

        int startX = axisWidth + paddingStart;
        paint.setTextSize(TrendStyle.getValueTextSize(getContext()));
        paint.setColor(TrendStyle.getTextColor(getContext()));
        for (int i = 0; i < items.size(); i++) {
            DataRecord2 item = items.get(i);

            // Bars are at least 2 pixels tall, so zero or tiny amounts still show.
            int top = (int) (startY - Math.max(item.amount * heightScale, 2));
            barDrawable.setBounds(startX, top, startX + barWidth, startY);
            barDrawable.draw(canvas);

            String str = NumberFormatter.formatNumber(item.amount, 2);

            float textBound = this.paint.measureText(str, 0, str.length());
            // Centers the amount one text padding above the bar top; this.paint is the same object
            // as the paint parameter.
            canvas.drawText(str, startX + barWidth / 2.0f - textBound / 2.0f, top - spaceY, this.paint);

            startX = (int) (startX + (barWidth + itemSpace));
        }
    }
}
