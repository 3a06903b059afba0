/*
 * Draws a candlestick chart whose candles are recoloured by four season flags in each point's
 * GameState ranking, and overlays support and pressure lines. setOverlays builds one KLinePoint
 * per Metrics, carrying the previous close, and records the extreme indices. computeValues draws
 * bodies, wicks and the high/low labels, then returns each candle's centre x. drawChart draws the
 * support and pressure segments. onReset derives the value bounds only from the support and
 * pressure values. The maxIndex and minIndex fields link updateExtremes to drawLabels, so extremes
 * must be refreshed before labels are drawn.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.chart.CommonUtils;
import app.chart.QuoteFormatter;
import app.chart.TextMasker;
import app.chart4.ChartRenderer;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import app.compat.ResourceUtils;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 四季K线图
 */
public class SeasonKLineRenderer extends ChartRenderer<SeasonKLineRenderer.KLinePoint> {
    /**
     * Positions in items of the highest high and lowest low in the visible window. Ties keep the
     * first high (strict >) but the last low (<=).
     */
    private int maxIndex;
    private int minIndex;

    /**
     * 春颜色
     */
    private int springColor = helper.getSupportColor(context);
    /**
     * 夏颜色
     */
    private int summerColor;
    /**
     * 秋颜色
     */
    private int autumnColor;
    /**
     * 冬颜色
     */
    private int winterColor;

    public SeasonKLineRenderer(Context ctx, Callback callback, int side) {
        super(ctx, callback, side);
        summerColor = ResourceUtils.getColor(ctx, MarketUiResourceIds.seasonSummer);
        autumnColor = helper.getPressureColor(context);
        winterColor = ResourceUtils.getColor(ctx, MarketUiResourceIds.seasonWinter);
    }

    /**
     * open, close, high and low come from ratioX, ratioW, ratioY and ratioZ. The position key
     * comes from rank, and pre is stored as cumulative.
     */
    private KLinePoint createPoint(Metrics m, double pre) {
        KLinePoint point = new KLinePoint();
        point.index = m.rank;
        point.flags = m.flag;
        point.cumulative = pre;
        point.time = m.stampB;
        point.open = m.ratioX;
        point.close = m.ratioW;
        point.high = m.ratioY;
        point.low = m.ratioZ;
        return point;
    }

    /**
     * top and bottom are the body edges and highY and lowY are the wick ends, all in pixels. The
     * caller's up/down colour is kept only when states or its ranking is null; otherwise pickColor decides the
     * colour.
     */
    private void drawCandleBody(Canvas canvas, Paint paint, RectF rect, float middleX, float startX, KLinePoint item, float top, float bottom, float highY, float lowY, GameState states) {
        // This colour overrides the change colour set by drawCandleBodies.
        if (states != null && states.ranking != null) {
            paint.setColor(pickColor(states, item));
        }

        // A body under 2px tall, such as open equal to close, is drawn as a horizontal line
        // through the rect's centre so it stays visible.
        if (bottom - top < 2f) {
            float middleY = rect.centerY();
            canvas.drawLine(rect.left, middleY, rect.right, middleY, paint);
        } else {

            // a season candle with the hollow flag is drawn as an outline
            final boolean hollow = states != null && states.ranking != null && ((states.ranking.value6 == 1. && states.ranking.value5 == 1.) || (states.ranking.value9 == 1. && states.ranking.value5 == 1.) || (states.ranking.value8 == 1. && states.ranking.value5 == 1.) || (states.ranking.value7 == 1. && states.ranking.value5 == 1.));
            // The style is set back to FILL because the same paint draws the following candles.
            if (hollow) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
            }else{
                canvas.drawRect(rect, paint);
            }
        }

        //上影线
        if (highY < top) {
            // Wicks are drawn only where high or low reach past the body, at the candle's centre
            // x.
            canvas.drawLine(startX + middleX, highY, startX + middleX, top, paint);
        }
        //下影线
        if (lowY > bottom) {
            canvas.drawLine(startX + middleX, bottom, startX + middleX, lowY, paint);
        }
    }

    /**
     * With empty true, the shaft runs right from left to left + length with the head at the right
     * end; otherwise it runs left with the head at the left end. Each head has two strokes,
     * pixelSize9 back along the shaft and pixelSize10 above and below it.
     */
    private void drawArrow(Canvas canvas, float left, float top, boolean empty, Paint paint) {
        int length = ResourceCache.getPixelSize8(context);
        int pixelSize9 = ResourceCache.getPixelSize9(context);
        int pixelSize10 = ResourceCache.getPixelSize10(context);
        paint.setStrokeWidth(3f);
        if (empty) {
            float dest1 = length + left;
            canvas.drawLine(left, top, dest1, top, paint);
            canvas.drawLine(dest1 - pixelSize9, top - pixelSize10, dest1, top, paint);
            canvas.drawLine(dest1 - pixelSize9, top + pixelSize10, dest1, top, paint);
        } else {
            float dest = left - length;
            canvas.drawLine(left, top, dest, top, paint);
            canvas.drawLine(dest + pixelSize9, top - pixelSize10, dest, top, paint);
            canvas.drawLine(dest + pixelSize9, top + pixelSize10, dest, top, paint);
        }
    }

    private void drawLabels(Canvas canvas, int position, KLinePoint item, float startX, float high, float top, float low, float bottom, int chartX, Paint label) {
        if (position == maxIndex) {
            // When the high is level with the body top (no upper wick), the gap is doubled to
            // clear the body.
            float offsetY = MathUtils.isEqual(high, top, 0) ? 2 :1 ;
            float gap = ResourceCache.getPixelSize7(context) * offsetY;
            float length = ResourceCache.getPixelSize8(context);
            String value = NumberFormatter.format(item.high, callback.getPrecise());
            if (range != null && !QuoteFormatter.isSpecialChange(range.market, range.category) && !QuoteFormatter.isCodeTwentyEight(range.category)) {
                // Masking is skipped when there is no range, or when the range's market or
                // category makes isSpecialChange or isCodeTwentyEight true.
                value = TextMasker.transform(value);
            }
            float roundWidth = label.measureText(value);
            Paint.FontMetricsInt metrics = label.getFontMetricsInt();
            float dest = metrics.bottom + metrics.top;
            // Subtracting half of (bottom + top) of the font metrics centres the text on the price
            // line; for example, top -30 and bottom 8 give dest -22 and a baseline 11px below
            // high.
            float roundHeight = high - dest / 2f;
            // The label goes right of the candle unless the text, arrow and two gaps would reach
            // chartX. In that case it goes left, with the arrow pointing right toward the candle
            // and the text ending one gap before the arrow's tail.
            if (startX + roundWidth + length + gap * 2 >= chartX) {
                drawArrow(canvas, startX - gap - length, high, true, label);
                canvas.drawText(value, startX - length - roundWidth - gap * 2, roundHeight, label);
            } else {
                drawArrow(canvas, startX + gap + length, high, false, label);
                canvas.drawText(value, startX + length + gap * 2, roundHeight, label);
            }
        }

        if (position == minIndex) {
            float offsetY = MathUtils.isEqual(low, bottom, 0) ? 2 :1 ;
            float gap = ResourceCache.getPixelSize7(context) * offsetY;
            float length = ResourceCache.getPixelSize8(context);
            String value = NumberFormatter.format(item.low, callback.getPrecise());
            if (range != null && !QuoteFormatter.isSpecialChange(range.market, range.category) && !QuoteFormatter.isCodeTwentyEight(range.category)) {
                value = TextMasker.transform(value);
            }
            float roundWidth = label.measureText(value);
            Paint.FontMetricsInt metrics = label.getFontMetricsInt();
            float dest = metrics.bottom + metrics.top;
            float roundHeight = low - dest / 2f;
            float src = startX - length - roundWidth - gap * 2;
            // The low label prefers the left side and moves right only when its text would start
            // at or before x = 0.
            if (src > 0) {
                drawArrow(canvas, startX - gap - length, low, true, label);
                canvas.drawText(value, src, roundHeight, label);
            } else {
                drawArrow(canvas, startX + gap + length, low, false, label);
                canvas.drawText(value, startX + length + gap * 2, roundHeight, label);
            }
        }
    }

    private void drawSeasonLines(Canvas canvas, Paint paint, float zoom, double scale, int height, int chartWidth) {
        PointF prePoint = new PointF();
        float selfY = 0;
        final double max = callback.getMaxValue();
        final int starti = callback.getDisplayStartIndex();
        final int endi = callback.getDisplayEndIndex();
        float x = (zoom) / 2f;
        GameState preStates = null;

        for (int i = starti; i < endi; i++) {
            KLinePoint item = items.get(i);

            if (item == null) {
                continue;
            }
            GameState states = sparseItems.get(item.index);

            // Only points whose ranking has value2 or value4 set add to a line. A segment is drawn
            // only when the previous point had the same flag, so a point in neither state breaks
            // the line.
            if (states != null && states.ranking != null) {
                double supportPressure = states.ranking.value1;
                double pressure = states.ranking.value3;
                if (states.ranking.value2 == 1) {
                    selfY = (float) ((max - supportPressure) * scale);
                    // The first visible point only records its position, because a segment needs a
                    // previous point.
                    if (i > starti) {
                        paint.setColor(springColor);
                        if (preStates != null && preStates.ranking != null && preStates.ranking.value2 == 1.) {
                            canvas.drawLine(prePoint.x, prePoint.y, x, selfY, paint);
                        }
                    }
                } else {
                    if (states.ranking.value4 == 1.0) {
                        selfY = (float) ((max - pressure) * scale);
                        if (i > starti) {
                            paint.setColor(autumnColor);
                            if (preStates != null && preStates.ranking != null && preStates.ranking.value4 == 1.) {
                                canvas.drawLine(prePoint.x, prePoint.y, x, selfY, paint);
                            }
                        }
                    } else {
                        selfY = 0;
                    }
                }
                // prePoint is updated only for points with a ranking, while preStates follows
                // every point, so a point without a ranking also ends the line.
                prePoint.set(x, selfY);
            }
            x += zoom;
            preStates = states;
        }
    }

    private List<Float> drawCandleBodies(Canvas canvas, Paint paint, float zoom, double scale, int height) {
        // Runs first so drawLabels compares against extremes for the current visible window.
        updateExtremes();
        RectF rect = new RectF();
        float strokeWidth = callback.getZoom();
        final float middleX = zoom / 2;
        paint.setStrokeWidth(2f);
        List<Float> xValues = new ArrayList<>();
        final int startIndex = callback.getDisplayStartIndex();
        final int endIndex = callback.getDisplayEndIndex();
        float x = 0;
        for (int i = startIndex; i < endIndex; i++) {
            KLinePoint item = items.get(i);
            // This is the pixel y of the body top, from the larger of open and close.
            float number = (float) ((callback.getMaxValue() - Math.max(item.open, item.close)) * scale);
            float bodyBottom = (float) ((callback.getMaxValue() - Math.min(item.open, item.close)) * scale);
            float highY = (float) ((callback.getMaxValue() - item.high) * scale);
            float lowY = (float) ((callback.getMaxValue() - item.low) * scale);
            paint.setColor(QuoteFormatter.getChangeColor(context, item.close, item.open));
            // The body is inset by half of callback.getZoom() on each side of its slot; for
            // example, zoom 12 and a stroke of 2 give a body from x + 1 to x + 11.
            rect.set(x + strokeWidth / 2, number, x + zoom - strokeWidth / 2, bodyBottom);
            drawCandleBody(canvas, paint, rect, middleX, x, item, number, bodyBottom, highY, lowY, sparseItems.get(item.index));
            paint.setTextSize(ResourceCache.getPixelSize20(context));
            // The paint is switched to label text settings here; the next candle sets its colour
            // again at the top of the loop.
            paint.setColor(helper.getLabelTextColor(context));
            float startX = x + middleX;
            drawLabels(canvas, i, item, startX, highY, number, lowY, bodyBottom, height, paint);
            x += zoom;
            // Candle centres are collected in display order, one per visible index.
            xValues.add(startX);
        }
        return xValues;
    }

    private int pickColor(GameState state, KLinePoint item) {
        // Flags are tested in the order value6, value9, value8, value7. Without a season flag, the
        // colour follows close against open.
        if (state.ranking.value6 == 1) {
            return springColor;
        } else if (state.ranking.value9 == 1) {
            return summerColor;
        } else if (state.ranking.value8 == 1) {
            return autumnColor;
        } else if (state.ranking.value7 == 1) {
            return winterColor;
        }
        return QuoteFormatter.getChangeColor(context, item.close, item.open);
    }

    private void updateExtremes() {
        // An empty list returns early and keeps the previous indices.
        if (items.isEmpty()) {
            return;
        }

        double max = -Double.MAX_VALUE;
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        double min = Double.MAX_VALUE;
        for (int i = startIndex; i < endIndex; i++) {
            KLinePoint item = items.get(i);
            if (item.high > max) {
                maxIndex = i;
                max = item.high;
            }
            if (item.low <= min) {
                minIndex = i;
                min = item.low;
            }
        }
    }

    @Override
    public Bounds onReset() {
        // Bounds cover only the support (value1) and pressure (value3) values. A window without
        // rankings returns max and min still at their starting extremes.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            KLinePoint item = items.get(i);
            if (item == null) {
                continue;
            }
            GameState state = sparseItems.get(item.index);
            if (state != null && state.ranking != null) {
                double max1 = MathUtils.max(state.ranking.value1, state.ranking.value3);
                double min1 = MathUtils.min(state.ranking.value1, state.ranking.value3);
                max = MathUtils.max(max, max1);
                min = MathUtils.min(min, min1);
            }
        }
        return new Bounds(max, min);
    }

    @Override
    public List<Float> computeValues(Canvas canvas, Paint paint, float zoom, double scale, int height, int chartWidth) {
        return drawCandleBodies(canvas, paint, zoom, scale, height);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float zoom, double scale, int height, int chartWidth) {
        drawSeasonLines(canvas, paint, zoom, scale, height, chartWidth);
    }

    @Override
    public LabelSet getLabels(int index, int showSize) {
        // A negative index means no selection and produces a LabelSet with null arrays.
        KLinePoint item = index < 0 ? null : items.get(index);
        GameState states = item == null ? null : sparseItems.get(item.index);

        List<String> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        if (states != null && states.ranking != null) {
            // At most one support-or-pressure entry and one season entry are added, and values and
            // colors stay parallel.
            if (states.ranking.value2 == 1.0) {
                values.add("支撑:" + NumberFormatter.format(states.ranking.value1, callback.getPrecise()));
                colors.add(helper.getSupportColor(context));
            } else if (states.ranking.value4 == 1.0) {
                values.add("压力:" + NumberFormatter.format(states.ranking.value3, callback.getPrecise()));
                colors.add(helper.getPressureColor(context));
            }
            if (states.ranking.value6 == 1.0) {
                values.add("春:" + states.ranking.value6);
                colors.add(springColor);
            } else if (states.ranking.value9 == 1.0) {
                values.add("夏:" + states.ranking.value9);
                colors.add(summerColor);
            } else if (states.ranking.value8 == 1.0) {
                values.add("秋:" + states.ranking.value8);
                colors.add(autumnColor);
            } else if (states.ranking.value7 == 1.0) {
                values.add("冬:" + states.ranking.value7);
                colors.add(winterColor);
            }
            return new LabelSet(values.toArray(new String[0]), CommonUtils.toIntArray(colors));
        }
        return new LabelSet(null, null);
    }

    @Override
    public boolean supportsZoom() {
        return true;
    }

    @Override
    public void setOverlays(List<Metrics> candles) {
        items.clear();
        for (int i = 0; i < candles.size(); i++) {
            Metrics metrics = candles.get(i);
            double pre;
            // The first candle's previous close is range.preClose when its rank matches
            // range.tradeDate. Otherwise it uses its own open. Later candles take the close of the
            // one before.
            if (i == 0) {
                if (range != null && metrics.rank == range.tradeDate) {
                    pre = range.preClose;
                }else {
                    pre = metrics.ratioX;
                }
            } else {
                pre = candles.get(i - 1).ratioW;
            }

            items.add(createPoint(metrics, pre));
        }
        updateExtremes();
    }

    static final class KLinePoint {
        int index;
        double high;
        double low;
        double open;
        double close;
        /**
         * Holds the previous close passed to createPoint.
         */
        double cumulative;
        long time;
        short flags;
    }
}
