/*
 * Draws a distribution chart of twelve counted buckets plus a two-sided split bar, and fetches its
 * numbers through a MarketRequester. start marks the view attached and sends a request. The
 * callback, which is ignored after stop, passes one DistributionStat to setData; setData fills the
 * bars and the left and right totals, rescales maxValue and invalidates. onDraw offsets by the
 * padding and draws three bands from the bottom up: the split bar, a row of bucket labels, then
 * the bars with their values. barRect is shared by the three draw steps, and each step reads the
 * top of the band below it, so they must run in that order.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.chart4.ResourceCache;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.res.DimenRes;
import app.res.StringRes;

import config.ChannelHelper;

import model2.DistributionStat;

import java.util.Map;

public class MarketZDFBView extends View implements ControlListener {
    /**
     * Keyed 1 to 12; valueAt walks keys in ascending order, so drawing index 0 is key 1 and the
     * last index is key 12. Keys 1 to 6 take the up color and keys 7 to 12 the down color.
     */
    private SparseArray<Bar> bars = new SparseArray<>();
    /**
     * Totals for the split bar; -1 means no data and is shown as "--".
     */
    private int leftValue = -1;
    private int rightValue = -1;

    /**
     * Top of the bar scale: 200 by default and a multiple of 200 after setData, so it is never
     * zero when drawBars divides by it.
     */
    private int maxValue = 200;

    private Paint fillPaint;

    private TextPaint textPaint;

    private ResourceCache colorHelper = new ResourceCache();

    private MarketRequester dataRequester;

    /**
     * True between start and stop; data callbacks and refresh do nothing while it is false.
     */
    private boolean attached = false;

    /**
     * Drawing area in padding-offset coordinates, empty until the view has a positive size.
     */
    private Rect contentRect = new Rect();

    /**
     * Moves upward through the draw steps: each step sets it to the band it draws, and the next
     * step places itself above that band's top.
     */
    private Rect barRect = new Rect();
    /**
     * Scratch rect for each bar, reused across draws.
     */
    private RectF tempRect = new RectF();

    /**
     * Left and right pieces of the split bar, reset and rebuilt on every draw.
     */
    private Path leftPath = new Path();

    private Path rightPath = new Path();

    public MarketZDFBView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public MarketZDFBView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        bars.put(1, new Bar(ctx, 1));
        bars.put(2, new Bar(ctx, 2));
        bars.put(3, new Bar(ctx, 3));
        bars.put(4, new Bar(ctx, 4));
        bars.put(5, new Bar(ctx, 5));
        bars.put(6, new Bar(ctx, 6));
        bars.put(7, new Bar(ctx, 7));
        bars.put(8, new Bar(ctx, 8));
        bars.put(9, new Bar(ctx, 9));
        bars.put(10, new Bar(ctx, 10));
        bars.put(11, new Bar(ctx, 11));
        bars.put(12, new Bar(ctx, 12));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        dataRequester = new MarketRequester(ctx, 60 * 1000);
    }

    /**
     * Places the label row, labelsHeight tall, a margin above the split bar band and draws each
     * bucket's label roughly centered on its slot. The first and last labels use their bar's
     * color, and the rest use the shared label color.
     */
    private void drawLabels(Canvas canvas, Context ctx, Resources resources, Rect bounds) {

        int labelsHeight = resources.getDimensionPixelSize(DimenRes.zdfb_label_text_size);
        int barLabelsMargin = resources.getDimensionPixelSize(DimenRes.zdfb_label_margin);
        int top = barRect.top - barLabelsMargin;
        int bottom = top;
        top -= labelsHeight;
        // barRect now holds the label row, and drawBars reads its top.
        barRect.set(0, top, bounds.width(), bottom);
        textPaint.setTextSize(labelsHeight);
        int textColor = colorHelper.getLabelTextColor(ctx);
        int count = bars.size();

        // 每一个条目的宽度：条目占 8 份，间距占 5 份，最后一个条目后没有间距
        int allWidth = count * 13 - 5;
        // With 12 bars that is 151 units; on a 302 px width each slot is 16 px and each gap 10 px,
        // filling exactly 12 * 16 + 11 * 10 = 302.
        float partWidth = barRect.width() * 8f / allWidth;
        float labelX = 0;
        final float partSpace = partWidth * 5 / 8;

        for (int i = 0; i < count; ++i) {
            Bar bar = bars.valueAt(i);
            if (i == 0 || i == count - 1) {
                textPaint.setColor(bar.color);
            } else {
                textPaint.setColor(textColor);
            }
            float labelWidth = textPaint.measureText(bar.label);
            // Despite its name, this is the offset from the slot's left edge to the start of the
            // text, and it is negative when the text is wider than the slot.
            float labelHalfWidth = (partWidth - labelWidth) / 2;

            // Only the end labels are clamped: the first so it starts no further left than 0, and
            // the last so it ends at the right edge. Middle labels may overlap their neighbours.
            if (i == 0) {
                if (labelX + labelHalfWidth < 0) {
                    labelHalfWidth = 0;
                }
            } else if (i == count - 1) {
                if (labelX + labelHalfWidth + labelWidth > barRect.right) {
                    labelHalfWidth = barRect.right - labelWidth - labelX;
                }
            }

            canvas.drawText(bar.label, labelX + labelHalfWidth, barRect.bottom, textPaint);

            labelX += partWidth + partSpace;
        }
    }

    /**
     * Fills the space from the top of the view down to a margin above the label row, drawing each
     * bar up from a common baseline to its scaled value, with the value or "--" centered above it.
     * Slot widths match drawLabels, so each bar sits over its label.
     */
    private void drawBars(Canvas canvas, Context ctx, Resources resources, Rect bounds) {

        int labelTextSize = resources.getDimensionPixelSize(DimenRes.zdfb_value_text_size);
        int barLabelsMargin = resources.getDimensionPixelSize(DimenRes.zdfb_bar_margin);
        int bottom = this.barRect.top - barLabelsMargin;
        int radius = resources.getDimensionPixelSize(DimenRes.zdfb_bar_radius);
        this.barRect.set(0, 0, bounds.width(), bottom);

        textPaint.setTextSize(labelTextSize);

        int count = bars.size();

        // 条目占 8 份，间距占 5 份，最后一个条目后没有间距
        int allWidth = count * 13 - 5;

        float partWidth = barRect.width() * 8f / allWidth;
        float labelX = 0;
        float partSpace = partWidth * 5 / 8;
        // Reserves 4/3 of the value text size above the tallest possible bar for its value label.
        // For example, a 200 px band with 30 px text and maxValue 200 gives scale (200 - 40) / 200
        // = 0.8, so a value of 150 draws 120 px tall.
        float scale = (this.barRect.height() - labelTextSize * 4f / 3) / maxValue;
        float barBottom = barRect.bottom;


        for (int i = 0; i < count; ++i) {

            Bar bar = bars.valueAt(i);
            // ceil gives any positive value at least one pixel. For -1 it gives zero or a negative
            // height, so barTop is not above barBottom; no bar is drawn, only the "--" label at
            // the baseline.
            float barTop = barBottom - (float) Math.ceil(bar.value * scale);
            textPaint.setColor(bar.color);
            fillPaint.setColor(bar.color);
            String text = bar.value < 0 ? "--" : String.valueOf(bar.value);
            float labelWidth = textPaint.measureText(text);

            float labelHalfWidth = (partWidth - labelWidth) / 2;

            if (i == 0) {
                if (labelX + labelHalfWidth < 0) {
                    labelHalfWidth = 0;
                }
            } else if (i == count - 1) {
                if (labelX + labelHalfWidth + labelWidth > barRect.right) {
                    labelHalfWidth = barRect.right - labelWidth - labelX;
                }
            }

            // The value text's baseline sits a third of the text size above the bar top.
            canvas.drawText(text, labelX + labelHalfWidth, barTop - labelTextSize / 3f, textPaint);
            if (barBottom > barTop) {
                tempRect.set(labelX, barTop, labelX + partWidth, barBottom);
                // Heights under 2 px, such as a value of 1 at scale 0.8 (ceil gives 1 px), are
                // drawn as a line through the rect's middle instead of a rounded rect.
                if (barBottom - barTop < 2f) {
                    float centerY = tempRect.centerY();
                    canvas.drawLine(labelX, centerY, labelX + partWidth, centerY, fillPaint);
                } else {
                    canvas.drawRoundRect(tempRect, radius, radius, fillPaint);
                }
            }
            labelX += partWidth + partSpace;
        }
    }

    /**
     * Uses a bottom band one text size tall. The left total is drawn in the up color at x 0 and
     * the right total in the down color, right-aligned. Between them is a bar split in proportion
     * to the two totals.
     */
    private void drawSplitBar(Canvas canvas, Context ctx, Resources resources, Rect bounds) {
        int labelTextSize = resources.getDimensionPixelSize(DimenRes.zdfb_split_text_size);
        barRect.set(0, bounds.height() - labelTextSize, bounds.width(), bounds.height());
        textPaint.setTextSize(labelTextSize);
        // ascent is negative, so subtracting this average from the band's center puts the text's
        // vertical middle on that center.
        float textBaselineY = (textPaint.descent() + textPaint.ascent()) / 2f;
        String leftLabel = leftValue < 0 ? "--" : String.valueOf(leftValue);
        String rightLabel = rightValue < 0 ? "--" : String.valueOf(rightValue);

        int leftColor = QuoteStyles.getUpColor(ctx);
        int rightColor = QuoteStyles.getDownColor(ctx);

        int splitBarBlockWidth = resources.getDimensionPixelSize(DimenRes.zdfb_split_bar_size);

        int splitBarBlocksMargin = resources.getDimensionPixelSize(DimenRes.zdfb_split_bar_gap);
        int leftTextWidth = (int) textPaint.measureText(leftLabel);

        int rightTextWidth = (int) textPaint.measureText(rightLabel);

        textPaint.setColor(leftColor);
        canvas.drawText(leftLabel, 0, barRect.centerY() - textBaselineY, textPaint);
        textPaint.setColor(rightColor);
        canvas.drawText(rightLabel, barRect.right - rightTextWidth, barRect.centerY() - textBaselineY, textPaint);

        int splitBarLeft = barRect.left + leftTextWidth + splitBarBlocksMargin;
        int splitBarRight = barRect.right - rightTextWidth - splitBarBlocksMargin;
        int splitBarTop = barRect.centerY() - splitBarBlockWidth / 2;
        int splitBarBottom = splitBarTop + splitBarBlockWidth;
        // One margin is held back for the gap between the two pieces; the right piece starts after
        // that gap.
        int splitBarContentWidth = splitBarRight - splitBarLeft - splitBarBlocksMargin;

        leftPath.reset();
        rightPath.reset();

        int splitX;
        int sumBlocks = leftValue + rightValue;
        // When the sum is zero or less, as when both totals are -1, the split goes at the middle.
        // Otherwise a non-positive side puts the split at one end so that only the other piece is
        // drawn. For example, left -1 and right 5 sum to 4, so splitX is splitBarLeft and the
        // whole bar takes the down color.
        if (sumBlocks <= 0) {
            splitX = splitBarLeft + (splitBarContentWidth / 2);
        } else if (leftValue <= 0) {
            splitX = splitBarLeft;
        } else if (rightValue <= 0) {
            splitX = splitBarRight;
        } else {
            // A 200 px content width with totals 300 and 100 puts splitX 150 px right of
            // splitBarLeft. Clamping one pixel inside the ends keeps both pieces visible when the
            // totals are very lopsided.
            splitX = Math.round(splitBarContentWidth * 1f * leftValue / sumBlocks) + splitBarLeft;
            splitX = Math.max(splitX, splitBarLeft + 1);
            splitX = Math.min(splitX, splitBarRight - 1);
        }

        // Only the right path is built here, so the still-empty left path is skipped when filling.
        if (splitX == splitBarLeft) {
            rightPath.moveTo(splitBarLeft, splitBarTop);
            rightPath.lineTo(splitBarLeft, splitBarBottom);
            rightPath.lineTo(splitBarRight, splitBarBottom);
            rightPath.lineTo(splitBarRight, splitBarTop);
            rightPath.close();
        } else if (splitX == splitBarRight) {

            leftPath.moveTo(splitBarLeft, splitBarTop);
            leftPath.lineTo(splitBarLeft, splitBarBottom);
            leftPath.lineTo(splitBarRight, splitBarBottom);
            leftPath.lineTo(splitBarRight, splitBarTop);
            leftPath.close();
        } else {
            leftPath.moveTo(splitBarLeft, splitBarTop);
            leftPath.lineTo(splitBarLeft, splitBarBottom);
            // 右侧空间足够时画斜边，否则画直边
            if (splitX + splitBarBlockWidth + splitBarBlocksMargin < splitBarRight) {
                // The slant's horizontal run equals the bar height (splitBarBlockWidth), so the
                // edge lies at 45 degrees. The right piece repeats the slant shifted by the
                // margin, which keeps the gap between the pieces parallel.
                leftPath.lineTo(splitX + splitBarBlockWidth, splitBarBottom);
            } else {
                leftPath.lineTo(splitX, splitBarBottom);
            }
            leftPath.lineTo(splitX, splitBarTop);
            leftPath.close();
            rightPath.moveTo(splitX + splitBarBlocksMargin, splitBarTop);
            if (splitX + splitBarBlockWidth + splitBarBlocksMargin < splitBarRight) {
                rightPath.lineTo(splitX + splitBarBlocksMargin + splitBarBlockWidth, splitBarBottom);
            } else {
                rightPath.lineTo(splitX + splitBarBlocksMargin, splitBarBottom);
            }
            rightPath.lineTo(splitBarRight, splitBarBottom);
            rightPath.lineTo(splitBarRight, splitBarTop);
            rightPath.close();
        }

        // A path left empty by an end split is not filled.
        if (!leftPath.isEmpty()) {
            fillPaint.setColor(leftColor);
            canvas.drawPath(leftPath, fillPaint);
        }
        if (!rightPath.isEmpty()) {
            fillPaint.setColor(rightColor);
            canvas.drawPath(rightPath, fillPaint);
        }
    }

    private void drawContent(Canvas canvas, Rect contentRect) {
        Context ctx = getContext();
        Resources resources = getResources();
        drawSplitBar(canvas, ctx, resources, contentRect);
        drawLabels(canvas, ctx, resources, contentRect);
        drawBars(canvas, ctx, resources, contentRect);
    }

    private void cancelRequest() {
        // Uses the same id 0 that requestData passes to requestZDFenbu.
        dataRequester.cancel(0);
    }

    /**
     * Asks for single id 5 unless the channel flag "hideBZ" is set, in which case it asks for 4.
     * The callback reads the distribution under the same id, so the two flag checks must agree.
     */
    private void requestData() {
        QueryParams params = new QueryParams();
        if (!ChannelHelper.isFlagSet(getContext(), "hideBZ")) {
            params.setSingleId(5);
        } else {
            params.setSingleId(4);
        }
        params.setVersion(2);

        DataCallback requestRes = new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (!attached) {
                    // 尚未开始，就不应有回调.
                    return;
                }
                // A failed result or a null distribution map leaves the current numbers on screen.
                // A map without the expected id passes null, which resets every value to "--".
                if (marketDataSet.isSuccess()) {
                    Map<Integer, DistributionStat> map = marketDataSet.getDistributions();
                    if (map != null) {
                        DistributionStat stat = null;
                        if (!ChannelHelper.isFlagSet(getContext(), "hideBZ")) {
                            if (map.containsKey(5)) {
                                stat = map.get(5);
                            }
                        } else {
                            if (map.containsKey(4)) {
                                stat = map.get(4);
                            }
                        }

                        setData(stat);
                    }
                }
            }
        };
        // Id 0 is also what cancelRequest cancels, so refresh drops any pending request before
        // sending a new one.
        dataRequester.requestZDFenbu(0, params, requestRes);

    }

    @Override
    public void start() {
        // attached is set before the request so the callback does not discard the result.
        attached = true;
        requestData();
    }

    @Override
    public void stop() {
        attached = false;
        cancelRequest();
    }

    /**
     * Does nothing before start or after stop.
     */
    public void refresh() {
        if (attached) {
            cancelRequest();
            requestData();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has given a positive size.
        if (!contentRect.isEmpty()) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            drawContent(canvas, contentRect);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // contentRect starts at the origin; onDraw supplies the padding offset by translating
            // the canvas.
            contentRect.set(0, 0, w - getPaddingLeft() - this.getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        } else {
            contentRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Every bar, both totals and the scale are reset first. A null stat therefore clears the chart
     * to "--" values with no bars, and the split bar is divided at its middle.
     */
    public void setData(DistributionStat stat) {
        leftValue = rightValue = -1;
        maxValue = 200;
        for (int i = 0; i < bars.size(); ++i) {
            Bar bar = bars.valueAt(i);
            bar.value = -1;
        }

        if (stat != null) {
            bars.get(1).value = (int) stat.value1;
            bars.get(2).value = (int) stat.value2;
            bars.get(3).value = (int) stat.value3;
            bars.get(4).value = (int) stat.value4;
            bars.get(5).value = (int) stat.value5;
            bars.get(6).value = (int) stat.value6;
            bars.get(7).value = (int) stat.value7;
            bars.get(8).value = (int) stat.value8;
            bars.get(9).value = (int) stat.value9;
            bars.get(10).value = (int) stat.value10;
            bars.get(11).value = (int) stat.value11;
            bars.get(12).value = (int) stat.value12;
            leftValue = (int) stat.leftValue;
            rightValue = (int) stat.rightValue;
            for (int i = 0; i < bars.size(); ++i) {
                Bar bar = bars.valueAt(i);
                if (maxValue < bar.value) {
                    maxValue = bar.value;
                }
            }

            // Rounds the largest bar value up to a multiple of 200, never below 200: a largest
            // value of 450 gives ceil(2.25) = 3, so maxValue becomes 600.
            maxValue = (int) Math.ceil(maxValue * 1f / 200) * 200;
        }

        invalidate();
    }

    /**
     * Any type outside 1 to 12 gets the flat color, though the constructor only creates keys 1 to
     * 12.
     */
    private static int colorFor(Context context, int type) {
        if (type == 1 ||
                type == 2 ||
                type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 6) {
            return QuoteStyles.getUpColor(context);
        } else if (type == 12 ||
                type == 11 ||
                type == 10 ||
                type == 9 ||
                type == 8 ||
                type == 7) {
            return QuoteStyles.getDownColor(context);
        } else {
            return QuoteStyles.getFlatColor(context);
        }
    }

    /**
     * Returns null for types outside 1 to 12; each of the twelve bars built in the constructor
     * gets a label.
     */
    private static String labelFor(Context context, int type) {
        if (type == 1) {
            return context.getString(StringRes.up_market_zt);
        } else if (type == 2) {
            return context.getString(StringRes.up_market_zdf_10);
        } else if (type == 3) {
            return context.getString(StringRes.up_market_zdf_7);
        } else if (type == 4) {
            return context.getString(StringRes.up_market_zdf_5);
        } else if (type == 5) {
            return context.getString(StringRes.up_market_zdf_3);
        } else if (type == 6) {
            return context.getString(StringRes.up_market_zdf_0);
        } else if (type == 7) {
            return context.getString(StringRes.up_market_zdf0);
        } else if (type == 8) {
            return context.getString(StringRes.up_market_zdf3);
        } else if (type == 9) {
            return context.getString(StringRes.up_market_zdf5);
        } else if (type == 10) {
            return context.getString(StringRes.up_market_zdf7);
        } else if (type == 11) {
            return context.getString(StringRes.up_market_zdf10);
        } else if (type == 12) {
            return context.getString(StringRes.up_market_dt);
        }
        return null;
    }

    /**
     * One bucket: its label and color are fixed from its key at construction, and value stays -1
     * until setData supplies a count.
     */
    private static class Bar {
        int index;
        String label;
        int color;

        int value = -1;

        Bar(Context context, int index) {
            this.index = index;
            label = labelFor(context, index);
            color = colorFor(context, index);
        }
    }
}
