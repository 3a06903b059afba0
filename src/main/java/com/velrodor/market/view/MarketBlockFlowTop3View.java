/*
 * Draws a small bar chart of signed flow values, with names under a baseline and each value above
 * its bar, laid out in six bar slots. setData copies names and values into FlowItem entries and
 * folds their absolute values into total, the reference that drawBars scales heights against. With
 * no items, onDraw instead draws placeholder bars whose heights come from an integer array
 * resource, scaled against its largest entry.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.ResourceCache;
import com.velrodor.market.view.render.TrendStyle;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.ResourceIds;
import com.velrodor.base.utils.NumberFormatter;

import model2.StockDetail;

import java.util.ArrayList;
import java.util.List;

public class MarketBlockFlowTop3View extends View {

    private ResourceCache styleHelper = new ResourceCache();

    private List<FlowItem> items = new ArrayList<>(6);
    private int[] weights;
    private int maxWeight;
    /**
     * Scale reference for drawBars, reset to 0 in setData and then built with AppUtils.maxOf from
     * the absolute flow values.
     */
    private double total;

    private Drawable barDrawable;
    private Drawable risingDrawable;
    private Drawable fallingDrawable;

    private Paint paint;

    private int barWidth;
    private int spacing;
    private int maxBarHeight;
    private int baselineOffset;
    private int labelColor;
    private int valueColor;
    private int labelOffset;

    public MarketBlockFlowTop3View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBlockFlowTop3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        weights = context.getResources().getIntArray(ArrayRes.market_block_flow_placeholder_heights);
        for (int w : weights) {
            maxWeight = Math.max(maxWeight, w);
        }
        barDrawable = ResourceUtils.getDrawable(context, DrawableIds.market_block_flow_placeholder_bar);
        risingDrawable = ResourceUtils.getDrawable(context, DrawableIds.market_block_flow_rise_bar);
        fallingDrawable = ResourceUtils.getDrawable(context, DrawableIds.market_block_flow_fall_bar);

        Resources resources = context.getResources();
        // Reads the bar-width dimension, so the gap between the bottom edge and the baseline
        // equals barWidth.
        baselineOffset = resources.getDimensionPixelOffset(DimenRes.market_block_flow_bar_width);
        barWidth = context.getResources().getDimensionPixelOffset(DimenRes.market_block_flow_bar_width);
        spacing = context.getResources().getDimensionPixelOffset(DimenRes.market_block_flow_padding);
        maxBarHeight = context.getResources().getDimensionPixelOffset(DimenRes.market_block_flow_bar_max_height);

        labelColor = ResourceUtils.getColor(context, ResourceIds.market_block_flow_name_color);
        valueColor = ResourceUtils.getColor(context, ResourceIds.market_block_flow_value_color);

        labelOffset = TrendStyle.getValueTextPadding(getContext());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth(), height = getHeight();
        // Spreads six bar slots across the width with spacing at both ends and five equal gaps:
        // width 360, barWidth 20 and spacing 30 give (360 - 120 - 60) / 5 = 36, so bars start at
        // 30, 86, 142 and so on.
        int margin = (width - barWidth * 6 - spacing * 2) / 5;

        if (items.isEmpty()) {
            drawWeightBars(canvas, width, height, margin);
        } else {
            drawNames(canvas, width, height, margin);
            drawBars(canvas, height, margin);
        }
    }

    private void drawBars(Canvas canvas, int height, int margin) {
        int left = spacing, bottom = height - baselineOffset - 1;
        // Pixels per unit of flow: a value whose size equals total is drawn maxBarHeight tall.
        float delta = (float) maxBarHeight / (float) total;

        paint.setColor(valueColor);
        paint.setTextSize(TrendStyle.getValueTextSize(getContext()));

        for (int i = 0; i < items.size(); i++) {
            Drawable draw = risingDrawable;
            double data = items.get(i).value;
            // Negative flows use the falling drawable and are measured by absolute value, so every
            // bar grows up from the baseline.
            if (data < 0) {
                draw = fallingDrawable;
                data = -data;
            }
            // Bars are at least 2 pixels tall. A top at or above the view's top collapses the bar
            // to zero height; that also covers a total of 0, where the infinite scale times a zero
            // value gives NaN, which casts to 0.
            int top = (int) (bottom - Math.max(delta * data, 2));
            top = (top <= 0) ? bottom : top;
            draw.setBounds(left, top, left + barWidth, bottom);
            draw.draw(canvas);
            // 以亿为单位显示
            String s = NumberFormatter.format(items.get(i).value / 100000000, 2);
            float fontWidth = paint.measureText(s, 0, s.length());
            // The label keeps the value's sign and is centred over the bar, labelOffset above its
            // top.
            canvas.drawText(s, left + barWidth / 2 - fontWidth / 2, top - labelOffset, paint);
            left += barWidth + margin;
        }
    }

    private void drawWeightBars(Canvas canvas, int width, int height, int margin) {
        if (weights == null || weights.length == 0) {
            return;
        }

        paint.setStrokeWidth(1);
        paint.setColor(TrendStyle.getDividerColor(getContext()));
        canvas.drawLine(0, height - baselineOffset, width, height - baselineOffset, paint);

        int left = spacing, bottom = height - baselineOffset - 1;
        // The largest placeholder weight maps to maxBarHeight and the others scale in proportion,
        // each at least 2 pixels.
        float delta = (float) maxBarHeight / maxWeight;

        for (int i = 0; i < weights.length; i++) {
            int top = (int) (bottom - Math.max(delta * weights[i], 2));
            barDrawable.setBounds(left, top, left + barWidth, bottom);
            barDrawable.draw(canvas);
            left += barWidth + margin;
        }
    }

    private void drawNames(Canvas canvas, int width, int height, int margin) {
        paint.setStrokeWidth(1);
        paint.setColor(TrendStyle.getDividerColor(getContext()));
        canvas.drawLine(0, height - baselineOffset, width, height - baselineOffset, paint);

        int left = spacing;

        paint.setColor(labelColor);
        paint.setTextSize(TrendStyle.getAxisTextSize(getContext()));

        for (FlowItem item : items) {
            String str = item.name;
            // Names over five characters keep four plus "...": a five-character name is shown
            // whole, while a six-character one becomes four characters and the ellipsis.
            if (!TextUtils.isEmpty(str) && str.length() > 5) {
                str = str.substring(0, 4) + "...";
            }
            float fontWidth = paint.measureText(str, 0, str.length());
            // Baseline 3 pixels above the bottom edge, below the axis line.
            canvas.drawText(str, left + barWidth / 2 - fontWidth / 2, height - 3, paint);
            left += barWidth + margin;
        }
    }

    public void setData(List<StockDetail> data) {
        items.clear();
        total = 0;

        if (data != null && !data.isEmpty()) {
            for (StockDetail item : data) {
                FlowItem flowItem = new FlowItem();
                flowItem.name = item.name;
                flowItem.value = item.flowValue;
                items.add(flowItem);
                total = AppUtils.maxOf(total, item.flowValue < 0 ? -item.flowValue : item.flowValue);
            }
        }

        // A null or empty list leaves items empty, so the next draw shows placeholder bars.
        invalidate();
    }

    final class FlowItem {
        String name;
        double value;
    }
}
