/*
 * Draws a bar chart of twelve counts taken from the first item of a TrendData: six fall levels in
 * downCandle style on the left and six rise levels in upCandle style on the right. A rise/fall
 * count legend runs along the top, and text labels run along a bottom axis. setData fills values
 * and a rounded-up vertical maximum, then calls invalidate. onDraw splits the spare width into
 * equal gaps and draws legend, axis and bars with one shared Paint, each step setting its own
 * colour and text size. Before any data arrives, values is empty and the legend shows "--".
 */
package com.velrodor.market.grail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketResources;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.market.data.TrendData;

import java.util.ArrayList;
import java.util.List;

public class MarketZDFBView extends View {
    // 各涨跌区间的家数，共12个区间
    private List<Integer> values = new ArrayList<>(12);
    // 画笔
    private Paint paint;
    // 上涨区间的K线Drawable
    private Drawable upCandle;
    // 下跌区间的K线Drawable
    private Drawable downCandle;
    // X轴刻度底部的间隔
    private int aliasMarginBottom;
    // K线的宽度
    private int candleWidth;
    // 纵轴最大值
    private int maxValue = 0;
    // 次要字体颜色
    private int secondaryColor;
    // K线图X轴刻度
    private String[] xAliases;
    // 最新信息
    private TrendData.Item latestItem;
    // K线最大的高度
    private int candleMaxHeight;

    public MarketZDFBView(Context context) {
        this(context, null);
    }

    public MarketZDFBView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZDFBView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        xAliases = res.getStringArray(MarketResources.Arrays.up_market_zdfb_view_x_alias_list);
        secondaryColor = ContextCompat.getColor(context, MarketResources.Colors.up_common_secondary_light_color);
        upCandle = ContextCompat.getDrawable(context, MarketResources.Drawables.up_market_zdfb_view_up_candle);
        downCandle = ContextCompat.getDrawable(context, MarketResources.Drawables.up_market_zdfb_view_down_candle);
        aliasMarginBottom = res.getDimensionPixelOffset(MarketResources.Dimens.up_market_zdfb_view_alias_margin_bottom);
        candleWidth = res.getDimensionPixelOffset(MarketResources.Dimens.up_market_zdfb_view_candle_width);
        candleMaxHeight = res.getDimensionPixelOffset(MarketResources.Dimens.up_market_zdfb_view_candle_max_height);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Gap between bars is the width left after 14 candle widths, divided by the number of axis
        // labels; width 1080, candleWidth 30 and 12 labels give (1080 - 420) / 12 = 55, so bars
        // start every 85 px from x = 30.
        int lastPaddingLeft = (width - candleWidth * 14) / this.xAliases.length;
        drawLegend(canvas, paint);
        drawXAxis(canvas, width, height, lastPaddingLeft);
        drawCandles(canvas, height, lastPaddingLeft);
    }

    /**
     * 设置数据
     */
    public void setData(TrendData data) {
        // Null, missing or empty items leave the previous values and scale untouched, though
        // invalidate still runs.
        if (data != null && data.items != null && !data.items.isEmpty()) {
            latestItem = data.items.get(0);
            values.clear();
            // The scale floors at 200 and rounds up to a multiple of 200: a largest count of 350
            // gives ceil(1.75) * 200 = 400, while a largest count of 150 stays at 200.
            maxValue = 200; //初始最大值200
            // The add order fixes the layout: indices 0 to 5 are fall levels 6 down to 1 and draw
            // with downCandle, and indices 6 to 11 are rise levels 1 to 6 and draw with upCandle.
            values.add(latestItem.fallLevel6);
            values.add(latestItem.fallLevel5);
            values.add(latestItem.fallLevel4);
            values.add(latestItem.fallLevel3);
            values.add(latestItem.fallLevel2);
            values.add(latestItem.fallLevel1);
            values.add(latestItem.riseLevel1);
            values.add(latestItem.riseLevel2);
            values.add(latestItem.riseLevel3);
            values.add(latestItem.riseLevel4);
            values.add(latestItem.riseLevel5);
            values.add(latestItem.riseLevel6);
            for (int i = 0; i < values.size(); i++) {
                maxValue = Math.max(maxValue, values.get(i));
            }
            maxValue = (int) Math.ceil(maxValue / 200f) * 200;
        }
        invalidate();
    }

    /**
     * 绘制涨跌家数
     */
    private void drawLegend(Canvas canvas, Paint paint) {
        Context context = getContext();
        int groupSpacing = ResourceCache.getLegendItemGap(context);
        int spacing = ResourceCache.getLegendTextGap(context);
        paint.setTextSize(ResourceCache.getLegendTextSize(context));
        int[] colors = new int[2];
        colors[0] = ColorUtils.getRiseColor(context);// zf
        colors[1] = ColorUtils.getFallColor(context);// df
        String[] nameText = new String[2];
        nameText[0] = context.getString(MarketResources.Strings.up_market_grail_zdfb_zf);
        nameText[1] = context.getString(MarketResources.Strings.up_market_grail_zdfb_df);
        String[] valueText = new String[2];
        // Count strings are formatted from riseCount and fallCount; "--" is shown until setData
        // supplies an item.
        valueText[0] = latestItem != null ? context.getString(MarketResources.Strings.up_market_grail_zdfb_num_unit, latestItem.riseCount): "--";
        valueText[1] = latestItem != null ? context.getString(MarketResources.Strings.up_market_grail_zdfb_num_unit, latestItem.fallCount): "--";

        float leftPadding = 0;
        for (int ix = 0; ix < nameText.length; ix++) {
            // 绘制指标文案
            String name = nameText[ix];
            // DrawCache.tempRect is a shared Rect. Its width is read before the next getTextBounds
            // call overwrites it. The text height serves as the baseline, so the legend sits at
            // the top edge.
            paint.getTextBounds(name, 0, name.length(), DrawCache.tempRect);
            int y = DrawCache.tempRect.height();
            paint.setColor(ContextCompat.getColor(context, app.res.R.color.chart_legend_text_color));
            canvas.drawText(name, leftPadding, y, paint);

            float valueLeftPadding = leftPadding + DrawCache.tempRect.width() + spacing;
            // 绘制指标文案对应的值
            String value = valueText[ix];
            paint.setColor(colors[ix]);
            paint.getTextBounds(value, 0, value.length(), DrawCache.tempRect);
            canvas.drawText(value, valueLeftPadding, y, paint);
            // The next group starts after name width, spacing, value width and groupSpacing, so
            // the two legend groups sit side by side from x = 0.
            leftPadding = valueLeftPadding + DrawCache.tempRect.width() + groupSpacing;
        }
    }

    /**
     * 绘制X轴刻度
     */
    private void drawXAxis(Canvas canvas, int width, int height, int lastPaddingLeft) {
        // 绘制X轴刻度上面的分隔线
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(getContext(), app.res.R.color.chart_grid_line_color));
        // The separator runs across the full width, aliasMarginBottom above the bottom edge; the
        // bars rest just above it.
        canvas.drawLine(0, height - aliasMarginBottom, width, height - aliasMarginBottom, paint);

        // 绘制X轴刻度文案
        paint.setColor(secondaryColor);
        paint.setTextSize(ResourceCache.getAxisTextSize(getContext()));
        // Labels step by the same candleWidth plus gap as the bars but start at 2 * candleWidth,
        // so label i begins at the right edge of bar i; their baseline is 5 px above the bottom.
        int left = candleWidth * 2;
        for (String xAlias : xAliases) {
            canvas.drawText(xAlias, left, height - 5, paint);
            left = left + candleWidth + lastPaddingLeft;
        }
    }

    /**
     * 绘制K线
     */
    private void drawCandles(Canvas canvas, int height, int lastPaddingLeft) {
        // One pixel above the separator so that bars do not draw over it.
        int bottomY = height - aliasMarginBottom - 1; // K线底部的Y坐标
        // Pixels per unit of count: candleMaxHeight 100 and maxValue 400 give 0.25. Before
        // setData, maxValue is 0 and this is infinite, but values is then empty and the loop does
        // not run.
        float offset = (float) candleMaxHeight / maxValue;
        int candleTextPaddingTop = ResourceCache.getLabelPadding(getContext()); // 每条K线上文字与K线的间隔
        int left = candleWidth; // K线左侧起点

        // 前6条为下跌区间，后6条为上涨区间
        paint.setTextSize(ResourceCache.getLabelTextSize(getContext()));
        paint.setColor(ContextCompat.getColor(getContext(), app.res.R.color.chart_legend_text_color));
        for (int i = 0; i < values.size(); i++) {
            int value = values.get(i);
            int top;

            // Any positive count gets at least 2 px: a count of 3 gives 0.75, raised to 2, while
            // 200 gives 50. Zero or negative counts collapse to an empty bar at bottomY.
            if (value > 0) {
                top = (int) (bottomY - Math.max(value * offset, 2));
            } else {
                top = bottomY;
            }

            Drawable candle;
            if (i < 6) {
                candle = downCandle;
            } else {
                candle = upCandle;
            }
            candle.setBounds(left, top, left + candleWidth, bottomY);
            candle.draw(canvas);

            String count = NumberFormatter.formatNumber((double) value);
            float wX = paint.measureText(count, 0, count.length());
            // The label is centred over the bar (candleWidth / 2 uses integer division) and drawn
            // labelPadding above the bar top; for an empty bar it sits just above the baseline.
            canvas.drawText(count, left + candleWidth / 2 - wX / 2, top - candleTextPaddingTop, paint);
            left = left + candleWidth + lastPaddingLeft;
        }
    }
}
