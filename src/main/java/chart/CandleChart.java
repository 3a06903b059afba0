/*
 * Builds and draws a candlestick price chart on top of BaseChart. setSegments turns a list of
 * Metrics into Bar entries that hold open, close, high, low, the previous close and the 5, 10, 20
 * and 60 moving averages. It then calls reset, which fits the vertical value range over the
 * visible bars and the overlay layers. onDrawBase paints the grid, candles, moving-average lines,
 * each layer and the first and last visible dates; onDrawContent paints the header and the top and
 * bottom axis values. setPoints fills a lookup of GameState by id, which drawCandles uses to
 * recolour and tag matching candles. One Paint is shared by every draw step, so each step sets its
 * own color, size, typeface and stroke before it draws.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import chart6.BaseChart;
import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.chart.IndicatorMath;
import app.chart.SessionUtils;
import app.common.AppPackages;
import app.common.AppUtils;
import app.common.QuoteStyles;
import indicator.Capability;
import app.market.data.StockData;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import chart.indicator.SignalMarkerSeries;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;

public final class CandleChart extends BaseChart<CandleChart.Bar> {
    /**
     * Overlay renderers, filled once in the constructor by addLayer with a single
     * SignalMarkerSeries. Each layer gets data in setSegments and hasSameCount, can widen the
     * range in reset and draws after the moving averages.
     */
    private final ArrayList<ChartRenderer> layers = new ArrayList<>();
    /**
     * GameState keyed by its level, filled by setPoints; drawCandles looks up each bar's quoteId
     * here to decide whether the bar gets special styling.
     */
    private final SparseArray<GameState> quotesById = new SparseArray<>();
    /**
     * Fill color for a marked candle, keyed by rank; ranks 4 to 6 share one color.
     * SparseIntArray.get returns 0 for a rank that is not in the map, and 0 is a fully transparent
     * color.
     */
    private final SparseIntArray colorByType = new SparseIntArray();
    /**
     * Tag text drawn under a marked candle. Only ranks 4, 5 and 6 have a tag, so ranks 1 to 3 are
     * recoloured but carry no label.
     */
    private final SparseArray<String> labelByType = new SparseArray<>();
    /**
     * Set from the constructor's wide flag. When true, getZoom halves the zoom and drawHeader uses
     * the stacked two-line layout.
     */
    private boolean compact = false;
    /**
     * Reused for every candle body so that no RectF is allocated per bar on each frame.
     */
    private RectF barRect = new RectF();
    /**
     * Last point of each average line, carried from one loop step to the next in
     * drawMovingAverages so that each segment starts where the previous one ended.
     */
    private PointF ma5Point = new PointF();
    private PointF ma10Point = new PointF();
    private PointF ma20Point = new PointF();
    private PointF ma60Point = new PointF();
    /**
     * Set by setValueAt; getStockName and getStockCode read it when the indicator has no name or
     * code.
     */
    private StockData fallbackStock;
    private int largeTextSize;
    private int smallTextSize;
    private int labelTextSize;
    private int topOffset;
    private int headerGap;
    private int labelGap;
    private int minLabelX;
    private int valueGap;
    private int primaryColor;
    private int secondaryColor;
    private int labelColor;

    /**
     * Reads all text sizes, gaps and colors from resources once, so the draw paths only read
     * fields. It passes 0L to BaseChart and stores the wide flag in compact.
     */
    public CandleChart(Context context, ChartRenderer2.ChartCallback callback, int chartId, boolean wide) {
        super(context, callback, chartId, 0L);
        this.compact = wide;
        Resources res = context.getResources();
        this.largeTextSize = res.getDimensionPixelSize(DimenRes.largeTextSize);
        this.smallTextSize = res.getDimensionPixelSize(DimenRes.smallTextSize);
        this.labelTextSize = res.getDimensionPixelSize(DimenRes.labelTextSize);
        this.topOffset = res.getDimensionPixelSize(DimenRes.topOffset);
        this.headerGap = res.getDimensionPixelSize(DimenRes.headerGap);
        this.labelGap = res.getDimensionPixelSize(DimenRes.labelGap);
        this.minLabelX = res.getDimensionPixelSize(DimenRes.minLabelX);
        this.valueGap = res.getDimensionPixelSize(DimenRes.valueGap);
        this.primaryColor = ResourceUtils.getColor(context, ResourceIds.headerPrimaryText);
        this.secondaryColor = ResourceUtils.getColor(context, ResourceIds.headerSecondaryText);
        this.labelColor = ResourceUtils.getColor(context, ResourceIds.edgeLabelText);
        this.colorByType.put(1, ResourceUtils.getColor(context, ResourceIds.markerTypeOne));
        this.colorByType.put(2, ResourceUtils.getColor(context, ResourceIds.markerTypeTwo));
        this.colorByType.put(3, ResourceUtils.getColor(context, ResourceIds.markerTypeThree));
        this.colorByType.put(4, ResourceUtils.getColor(context, ResourceIds.markerTypeOther));
        this.colorByType.put(5, ResourceUtils.getColor(context, ResourceIds.markerTypeOther));
        this.colorByType.put(6, ResourceUtils.getColor(context, ResourceIds.markerTypeOther));
        this.labelByType.put(4, context.getString(StringRes.typeFourLabel));
        this.labelByType.put(5, context.getString(StringRes.typeFiveLabel));
        this.labelByType.put(6, context.getString(StringRes.typeSixLabel));
        addLayer(context, chartId);
    }

    @Override
    public String formatAxisLabel(float ratio, int labels) {
        // Interpolates linearly down from the top: ratio 0 gives maxValue and ratio equal to
        // labels gives minValue. With max 12, min 10, labels 4 and ratio 1 the value is 12 - 2 * 1
        // / 4 = 11.5.
        double val = maxValue - (maxValue - minValue) * ratio / labels;
        return NumberFormatter.formatDigits(val, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        // Fixed value; hasSameCount compares the requested type against it before it passes quotes
        // on to the layers.
        return 3021;
    }

    /**
     * Maps one Metrics row to a Bar: ratioX is the open, ratioW the close, ratioY the high, ratioZ
     * the low, rank the quote id and flag the code. closes holds every close up to and including
     * this row, so its size is the 1-based position of the bar in the series.
     */
    private Bar createBar(Metrics d, double prevClose, List<Double> closes) {
        Bar entry = new Bar();
        entry.count = closes.size();
        entry.quoteId = d.rank;
        entry.code = d.flag;
        entry.open = d.ratioX;
        entry.close = d.ratioW;
        entry.prevClose = prevClose;
        entry.high = d.ratioY;
        entry.low = d.ratioZ;
        // An average is computed only when enough closes exist; otherwise the field stays 0.0, and
        // later code checks count to know whether the value is real. For the 7th row count is 7,
        // so ma5 is set while ma10, ma20 and ma60 stay 0.
        if (entry.count >= 5) {
            entry.ma5 = IndicatorMath.average(closes, 5);
        }
        if (entry.count >= 10) {
            entry.ma10 = IndicatorMath.average(closes, 10);
        }
        if (entry.count >= 20) {
            entry.ma20 = IndicatorMath.average(closes, 20);
        }
        if (entry.count >= 60) {
            entry.ma60 = IndicatorMath.average(closes, 60);
        }
        return entry;
    }

    @Override
    public void reset() {
        // Starts from inverted extremes, so the first value seen sets both bounds.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        boolean haveRange = false;
        if (!data.isEmpty()) {
            int end = getDisplayEndIndex();
            for (int i = getDisplayStartIndex(); i < end; i++) {
                Bar entry = data.get(i);
                maxValue = Math.max(maxValue, entry.high);
                minValue = Math.min(minValue, entry.low);
                // Averages widen the range only when they exist for the bar, so an unset 0.0
                // average cannot drag minValue down to zero.
                if (entry.count >= 5) {
                    maxValue = Math.max(maxValue, entry.ma5);
                    minValue = Math.min(minValue, entry.ma5);
                }
                if (entry.count >= 10) {
                    maxValue = Math.max(maxValue, entry.ma10);
                    minValue = Math.min(minValue, entry.ma10);
                }
                if (entry.count >= 20) {
                    maxValue = Math.max(maxValue, entry.ma20);
                    minValue = Math.min(minValue, entry.ma20);
                }
                if (entry.count >= 60) {
                    maxValue = Math.max(maxValue, entry.ma60);
                    minValue = Math.min(minValue, entry.ma60);
                }
                // Records that at least one visible bar was scanned, so the sentinels have been
                // replaced by real values.
                if (!haveRange) {
                    haveRange = true;
                }
            }
        }
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            // Each layer may return bounds to merge, or null to leave the range as it is.
            ChartRenderer.Bounds rangeResult = (layers.get(i)).onReset();
            if (rangeResult != null) {
                maxValue = Math.max(maxValue, rangeResult.maxValue);
                minValue = Math.min(minValue, rangeResult.minValue);
                if (!haveRange) {
                    haveRange = true;
                }
            }
        }
        // When there is no visible bar and no layer bounds, the range collapses to 0..0 instead of
        // keeping the ±MAX_VALUE sentinels, and no padding is added.
        if (!haveRange) {
            minValue = 0.0;
            maxValue = 0.0;
            return;
        }
        // Pads both ends by 8% of the span, with at least 0.01, so candles do not touch the edges
        // and a flat range still has height. For example, a range of 10..12 gives padding 0.16 and
        // a final range of 9.84..12.16.
        float padding = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += padding;
        minValue -= padding;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // Shifts the canvas to the plot's left edge, so the x positions of the header and axis
        // labels are measured from the plot. restoreToCount undoes the shift so that later drawing
        // is unaffected.
        int save = canvas.save();
        canvas.translate(plotBounds.left, 0.0f);
        drawHeader(canvas, paint, width);
        drawAxisLabels(canvas, paint, width, height);
        canvas.restoreToCount(save);
    }

    @Override
    public float getZoom() {
        // The zoom is the total horizontal gap between a candle body and its slot. With a step of
        // 10 and a zoom of 4 the body is 6 wide; compact mode halves the zoom to 2, so the body
        // becomes 8 wide.
        float zoom = super.getZoom();
        return this.compact ? zoom / 2.0f : zoom;
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Spacing and scale are computed once and shared by candles, averages and layers, so they
        // all use the same x slots and the same value-to-y mapping. The call order sets the
        // stacking: grid under candles, averages over candles, layers over both, and date labels
        // on top.
        float stepWidth = getSpacing(width);
        double scale = getScale(height);
        drawVerticalGrid(canvas, paint, width, height);
        drawHorizontalGrid(canvas, paint, width, height);
        drawCandles(canvas, paint, stepWidth, scale, width);
        drawMovingAverages(canvas, paint, stepWidth, scale);
        for (ChartRenderer layer : layers) {
            layer.drawChart(canvas, paint, stepWidth, scale, width, height);
        }
        drawEdgeLabels(canvas, paint, width, height);
    }

    private void drawHeader(Canvas canvas, Paint paint, int width) {
        // indexOfItem picks the bar that the header describes, and a negative result means there
        // is none. Close 10.5 with prevClose 10 gives a change of 0.5 and a percent of 0.05; a
        // previous close near zero gives 0 percent instead of a division by it.
        int centerX = indexOfItem(data, width);
        Bar entry = centerX < 0 ? null : data.get(centerX);
        double changePercent;
        double change;
        if (entry != null) {
            change = entry.close - entry.prevClose;
            changePercent = !MathUtils.isNearZero(entry.prevClose) ? change / entry.prevClose : 0.0;
        } else {
            changePercent = 0.0;
            change = 0.0;
        }
        // Price text uses the indicator's precision, or 2 digits when no indicator is set.
        int digits = this.indicator == null ? 2 : this.indicator.precision;
        if (compact) {
            drawStackedHeader(canvas, paint, entry, change, changePercent, digits, width);
        } else {
            drawInlineHeader(canvas, paint, entry, change, changePercent, digits, width);
        }
    }

    private void drawStackedHeader(Canvas canvas, Paint paint, Bar entry, double change, double changePercent, int digits, int width) {
        // The title line sits above the origin at -topOffset and the value row at -headerGap, both
        // starting at x 0.
        float headerCenterY = -this.topOffset;
        // Wide mode shows the bar's date, and its time as well for minute K-lines, in place of the
        // code and name. A quoteId or code of 0 counts as missing and shows --.
        if (Settings.isWideMode()) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(this.largeTextSize);
            paint.setColor(this.primaryColor);
            float baselineOffset = AppUtils.textBaselineOffset(paint);
            String timeText = entry == null || entry.quoteId == 0 ? "--" : AppUtils.formatDateSlash(entry.quoteId);
            if (TextUtils.isEmpty(timeText)) {
                timeText = "--";
            }
            float baselineWide = headerCenterY - baselineOffset;
            canvas.drawText(timeText, 0.0f, baselineWide, paint);
            float xWide = 0.0f + (paint.measureText(timeText) + this.labelGap);
            if (Capability.isMinuteKLine(getPosition())) {
                String labelText = entry == null || entry.code == 0 ? "--" : QuoteFormatter.formatTime(entry.code);
                canvas.drawText(TextUtils.isEmpty(labelText) ? "--" : labelText, xWide, baselineWide, paint);
            }
        } else {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(this.largeTextSize);
            paint.setColor(this.primaryColor);
            float baselineOffset = AppUtils.textBaselineOffset(paint);
            String labelText = getStockCode();
            // A code longer than 6 characters is cut to 6 plus an ellipsis, so ABCDEFGH becomes
            // ABCDEF....
            if (labelText.length() > 6) {
                labelText = labelText.substring(0, 6) + "...";
            }
            canvas.drawText(labelText, 0.0f, headerCenterY - baselineOffset, paint);
            float nextLeft = 0.0f + (paint.measureText(labelText) + this.labelGap);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(this.smallTextSize);
            paint.setColor(this.secondaryColor);
            float baselineSmall = AppUtils.textBaselineOffset(paint);
            labelText = getStockName();
            canvas.drawText(labelText, nextLeft, headerCenterY - baselineSmall, paint);
        }
        drawValueRow(canvas, paint, entry, change, changePercent, digits, width, 0.0f, -this.headerGap);
    }

    private void drawInlineHeader(Canvas canvas, Paint paint, Bar entry, double change, double changePercent, int digits, int width) {
        // All texts share one line, centred vertically in the header area. left adds up the width
        // of each drawn text plus labelGap, so the value row starts after them.
        float headerCenterY = -this.headerBounds.height() / 2.0f;
        float left;
        String text;
        if (Settings.isWideMode()) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(this.largeTextSize);
            paint.setColor(this.primaryColor);
            float baselineOffset = AppUtils.textBaselineOffset(paint);
            text = entry == null || entry.quoteId == 0 ? "--" : AppUtils.formatDateSlash(entry.quoteId);
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            float baselineWide = headerCenterY - baselineOffset;
            canvas.drawText(text, 0.0f, baselineWide, paint);
            float xWide = 0.0f + (paint.measureText(text) + this.labelGap);
            if (Capability.isMinuteKLine(getPosition())) {
                String labelText = "--";
                if (entry != null && entry.code != 0) {
                    labelText = QuoteFormatter.formatTime(entry.code);
                }
                if (TextUtils.isEmpty(labelText)) {
                    labelText = "--";
                }
                canvas.drawText(labelText, xWide, baselineWide, paint);
                xWide += paint.measureText(labelText) + this.labelGap;
            }
            left = xWide;
        } else {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(this.largeTextSize);
            paint.setColor(this.primaryColor);
            float baselineOffset = AppUtils.textBaselineOffset(paint);
            text = getStockCode();
            if (text.length() > 6) {
                text = text.substring(0, 6) + "...";
            }
            canvas.drawText(text, 0.0f, headerCenterY - baselineOffset, paint);
            left = 0.0f + (paint.measureText(text) + this.labelGap);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(this.smallTextSize);
            paint.setColor(this.secondaryColor);
            float baselineSmall = AppUtils.textBaselineOffset(paint);
            text = getStockName();
            canvas.drawText(text, left, headerCenterY - baselineSmall, paint);
            left += paint.measureText(text) + this.labelGap;
        }
        // The value row never starts left of minLabelX, which keeps it in a steady position when
        // the title texts are short.
        if (left < this.minLabelX) {
            left = this.minLabelX;
        }
        drawValueRow(canvas, paint, entry, change, changePercent, digits, width, left, headerCenterY);
    }

    private void drawEdgeLabels(Canvas canvas, Paint paint, int width, int topPadding) {
        // The first visible bar's month-day date goes at the left edge and the last visible bar's
        // at the right edge. The text is centred vertically at the passed value plus half the plot
        // height; ascent is negative, so (descent + ascent) / 2 is the offset that centres the
        // text.
        if (data.isEmpty()) {
            return;
        }
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(this.labelColor);
        float centerY = topPadding + plotBounds.height() / 2.0f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineOffset = (fm.descent + fm.ascent) / 2.0f;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        if (startIndex >= 0 && startIndex < data.size()) {
            String text = AppUtils.formatDateMonthDay(data.get(startIndex).quoteId);
            if (!TextUtils.isEmpty(text)) {
                canvas.drawText(text, 0.0f, centerY - baselineOffset, paint);
            }
        }
        // The display end index is exclusive, so the last visible bar is the one before it. The
        // range checks skip a label whose index falls outside the data.
        endIndex--;
        if (endIndex >= 0 && endIndex < data.size()) {
            String text = AppUtils.formatDateMonthDay(data.get(endIndex).quoteId);
            if (!TextUtils.isEmpty(text)) {
                canvas.drawText(text, width - paint.measureText(text), centerY - baselineOffset, paint);
            }
        }
    }

    // Draws close price, change percent and change in one row, shrinking the text to fit.
    private void drawValueRow(Canvas canvas, Paint paint, Bar entry, double change, double changePercent, int digits, int width, float left, float baseline) {
        paint.setTypeface(Typeface.DEFAULT);
        // The color follows the sign of change, so all three values share the rise or fall color.
        paint.setColor(QuoteStyles.getColorByValue(context, change));
        // Slots 0, 1 and 2 hold the close, the percent and the change; any slot left null or empty
        // prints --.
        String[] texts = new String[]{null, null, null};
        if (entry != null) {
            texts[0] = NumberFormatter.formatDigits(entry.close, digits);
        }
        String percentText = entry == null ? "--" : NumberFormatter.formatPercent(changePercent, true);
        texts[1] = percentText;
        String changeText = entry == null ? "--" : NumberFormatter.formatDigits(change, digits);
        texts[2] = changeText;

        if (TextUtils.isEmpty(texts[0])) {
            texts[0] = "--";
        }
        if (TextUtils.isEmpty(texts[1])) {
            texts[1] = "--";
        }
        if (TextUtils.isEmpty(texts[2])) {
            texts[2] = "--";
        }
        float availableWidth = width - left;
        int defaultSize = this.labelTextSize;
        int gap = this.valueGap;
        float spacing = gap;

        // When fitTextSize returns a result, its x becomes the text size and its y the spacing. A
        // null result falls back to labelTextSize with valueGap as the spacing.
        ChartRenderer2.Point fit = SessionUtils.fitTextSize(paint, texts, defaultSize, gap, availableWidth);
        if (fit != null) {
            paint.setTextSize(fit.x);
            spacing = fit.y;
        } else {
            paint.setTextSize(this.labelTextSize);
        }

        float offset = AppUtils.textBaselineOffset(paint);
        // Each text is drawn at left, then left moves on by that text's width plus the spacing.
        for (int i = 0; i < 3; i++) {
            canvas.drawText(texts[i], left, baseline - offset, paint);
            left += paint.measureText(texts[i]) + spacing;
        }
    }

    private void drawMovingAverages(Canvas canvas, Paint paint, float stepWidth, double scale) {
        // Clearing the previous points keeps a segment from joining to a point left over from the
        // last frame. Points are recorded for every bar, but a segment is drawn only from the
        // second visible bar on, and only when the bar's count exceeds the period.
        ma5Point.set(0.0f, 0.0f);
        ma10Point.set(0.0f, 0.0f);
        ma20Point.set(0.0f, 0.0f);
        ma60Point.set(0.0f, 0.0f);
        paint.setStrokeWidth(3.0f);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        // x is the centre of each slot, which matches the wick position in drawCandles.
        float x = stepWidth / 2.0f;
        for (int i = start; i < end; i++) {
            Bar entry = data.get(i);
            double top = maxValue;
            // y grows downward from maxValue: with maxValue 12, ma5 11 and scale 50, the y value
            // is 50.
            float ma5Y = (float) ((top - entry.ma5) * scale);
            float ma10Y = (float) ((top - entry.ma10) * scale);
            float ma20Y = (float) ((top - entry.ma20) * scale);
            float ma60Y = (float) ((top - entry.ma60) * scale);
            if (i > start) {
                if (entry.count > 5) {
                    paint.setColor(ChartColors.getMa5Color(context));
                    canvas.drawLine(ma5Point.x, ma5Point.y, x, ma5Y, paint);
                }
                if (entry.count > 10) {
                    paint.setColor(ChartColors.getMa10Color(context));
                    canvas.drawLine(ma10Point.x, ma10Point.y, x, ma10Y, paint);
                }
                if (entry.count > 20) {
                    paint.setColor(ChartColors.getMa20Color(context));
                    canvas.drawLine(ma20Point.x, ma20Point.y, x, ma20Y, paint);
                }
                if (entry.count > 60) {
                    paint.setColor(ChartColors.getMa60Color(context));
                    canvas.drawLine(ma60Point.x, ma60Point.y, x, ma60Y, paint);
                }
            }
            ma5Point.set(x, ma5Y);
            ma10Point.set(x, ma10Y);
            ma20Point.set(x, ma20Y);
            ma60Point.set(x, ma60Y);
            x += stepWidth;
        }
    }

    private void drawVerticalGrid(Canvas canvas, Paint paint, int width, int height) {
        // Five lines at quarters of the width, including both edges; a width of 400 gives x values
        // of 0, 100, 200, 300 and 400.
        float step = width / 4.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i < 5; i++) {
            float x = i * step;
            canvas.drawLine(x, 0.0f, x, height, paint);
        }
    }

    private void drawHorizontalGrid(Canvas canvas, Paint paint, int width, int height) {
        // Three lines: top, middle and bottom.
        float step = height / 2.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i < 3; i++) {
            float y = i * step;
            canvas.drawLine(0.0f, y, width, y, paint);
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height) {
        if (data.isEmpty()) {
            return;
        }
        // Shows the padded maxValue at the top-left and minValue at the bottom-left, both inset
        // from the edges. The top label's baseline is its measured height plus the inset, so its
        // top sits about one inset down. DrawCache.tempRect is a shared rect that getTextBounds
        // overwrites.
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        int inset = ResourceCache.getPixelSize18(context);
        int precision = Settings.getPrecise();
        String topLabel = NumberFormatter.formatDigits(maxValue, precision);
        String bottomLabel = NumberFormatter.formatDigits(minValue, precision);
        int len = topLabel.length();
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(topLabel, 0, len, bounds);
        int textHeight = bounds.height();
        paint.setColor(ChartColors.getTopLabelColor(context));
        float left = inset;
        canvas.drawText(topLabel, left, textHeight + inset, paint);
        paint.setColor(ChartColors.getBottomLabelColor(context));
        canvas.drawText(bottomLabel, left, height - inset, paint);
    }

    private void drawCandles(Canvas canvas, Paint paint, float stepWidth, double scale, int width) {
        // positions is rebuilt every draw and holds the wick x of each visible bar in display order.
        positions.clear();
        // The body is inset by half the zoom on each side, so the body width is stepWidth minus
        // this value.
        float candleWidth = getZoom();
        float wickX = stepWidth / 2.0f;
        paint.setStrokeWidth(2.0f);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        float left = 0.0f;
        for (int i = start; i < end; i++) {
            Bar entry = data.get(i);
            // The body spans the higher and the lower of open and close, with y = (maxValue -
            // price) * scale, so higher prices get smaller y values. With maxValue 12, scale 50,
            // open 11 and close 11.5, top is 25 and bottom is 50.
            float top = (float) ((maxValue - Math.max(entry.open, entry.close)) * scale);
            float bottom = (float) ((maxValue - Math.min(entry.open, entry.close)) * scale);
            float high = (float) ((maxValue - entry.high) * scale);
            float low = (float) ((maxValue - entry.low) * scale);
            paint.setColor(QuoteStyles.getColorByChange(context, entry.close, entry.open));
            barRect.set(left + candleWidth / 2.0f, top, left + stepWidth - candleWidth / 2.0f, bottom);
            // A bar whose quoteId maps to a GameState with a non-zero rank value1 is drawn with
            // that rank's color and tag, but only when AppPackages.isAllInstalled returns true for
            // 31. Every other bar is drawn as a normal candle.
            GameState quote = quotesById.get(entry.quoteId);
            GameState.TimedFlags rank;
            if (quote != null && (rank = quote.rank) != null && rank.value1 != 0) {
                if (AppPackages.isAllInstalled(context, 31)) {
                    drawQuoteCandle(canvas, paint, width, barRect, wickX, left, top, bottom, high, low, quote.rank.value1);
                } else {
                    drawCandleBody(canvas, paint, barRect, wickX, left, entry, top, bottom, high, low);
                }
            } else {
                drawCandleBody(canvas, paint, barRect, wickX, left, entry, top, bottom, high, low);
            }
            // The wick x of every bar is recorded, whether or not the bar was marked.
            positions.add(left + wickX);
            left += stepWidth;
        }
    }

    private void drawCandleBody(Canvas canvas, Paint paint, RectF rect, float wickX, float left, Bar entry, float top, float bottom, float high, float low) {
        // A body less than 2 px tall is drawn as a horizontal line through its centre, so that
        // doji bars stay visible. Falling bars, with open above close, are filled; rising or equal
        // bars are outlined, and the style goes back to FILL for later drawing.
        if (bottom - top < 2.0f) {
            float midY = rect.centerY();
            canvas.drawLine(rect.left, midY, rect.right, midY, paint);
        } else if (entry.open > entry.close) {
            canvas.drawRect(rect, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // Wicks run from the high to the body top and from the body bottom to the low, and each is
        // drawn only when it reaches past the body.
        if (high < top) {
            float tickX = left + wickX;
            canvas.drawLine(tickX, high, tickX, top, paint);
        }
        if (low > bottom) {
            float tickX = left + wickX;
            canvas.drawLine(tickX, bottom, tickX, low, paint);
        }
    }

    private void drawQuoteCandle(Canvas canvas, Paint paint, int width, RectF rect, float wickX, float left, float top, float bottom, float high, float low, int rank) {
        // A label is looked up for the rank, and a rank without one comes back null, so no tag is
        // drawn.
        String label = labelByType.get(rank);
        paint.setColor(this.colorByType.get(rank));
        if (bottom - top < 2.0f) {
            float midY = rect.centerY();
            canvas.drawLine(rect.left, midY, rect.right, midY, paint);
        } else {
            // The body is filled with the rank color and then outlined in black; the fill color is
            // restored so that the wicks use it.
            canvas.drawRect(rect, paint);
            int fill = paint.getColor();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            paint.setColor(fill);
            paint.setStyle(Paint.Style.FILL);
        }
        if (high < top) {
            float tickX = left + wickX;
            canvas.drawLine(tickX, high, tickX, top, paint);
        }
        if (low > bottom) {
            float tickX = left + wickX;
            canvas.drawLine(tickX, bottom, tickX, low, paint);
        }
        // The tag is centred on the wick, kept within 0..width, and drawn below the low with a gap
        // of its text height plus 8 px.
        if (!TextUtils.isEmpty(label)) {
            paint.setTextSize(ResourceCache.getPixelSize20(context));
            paint.setColor(ChartColors.getTagTextColor(context));
            int len = label.length();
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(label, 0, len, bounds);
            float labelLeft = left + wickX - bounds.width() / 2.0f;
            if (labelLeft < 0.0f) {
                labelLeft = 0.0f;
            } else if (labelLeft + bounds.width() > width) {
                labelLeft = width - bounds.width();
            }
            canvas.drawText(label, labelLeft, low + bounds.height() + 8.0f, paint);
        }
    }

    private String getStockName() {
        // Uses the indicator's name first, then fallbackStock's, and finally --; getStockCode
        // below follows the same order for the code.
        String name = this.indicator != null && !TextUtils.isEmpty(this.indicator.name) ? this.indicator.name : null;
        if (TextUtils.isEmpty(name) && this.fallbackStock != null && !TextUtils.isEmpty(this.fallbackStock.name)) {
            name = this.fallbackStock.name;
        }
        return TextUtils.isEmpty(name) ? "--" : name;
    }

    private String getStockCode() {
        String code = this.indicator != null && !TextUtils.isEmpty(this.indicator.code) ? this.indicator.code : null;
        if (TextUtils.isEmpty(code) && this.fallbackStock != null && !TextUtils.isEmpty(this.fallbackStock.code)) {
            code = this.fallbackStock.code;
        }
        return TextUtils.isEmpty(code) ? "--" : code;
    }

    @Override
    public void setValueAt(int index, Object object) {
        // index is ignored. The object is cast to StockData, so an object of any other type throws
        // ClassCastException, and null clears the fallback.
        this.fallbackStock = (StockData) object;
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        // Always reports success after passing the indicator to BaseChart.
        super.setIndicator(indicator);
        return true;
    }

    @Override
    public boolean hasSameCount(int type, List<GameState> quotes) {
        // Returns false and leaves the layers untouched when type differs from getItemCount;
        // otherwise it hands quotes to every layer and returns true.
        if (getItemCount() != type) {
            return false;
        }
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            (layers.get(i)).setData(quotes);
        }
        return true;
    }

    private void addLayer(Context context, int chartType) {
        layers.add(new SignalMarkerSeries(context, this, chartType));
    }

    @Override
    public void setSegments(List<Metrics> data) {
        // Rebuilds every bar from scratch. A null or empty list leaves data empty, but the layers
        // still get the list and reset still runs, which yields a 0..0 range unless a layer
        // returns bounds.
        this.data.clear();
        if (data != null && !data.isEmpty()) {
            // closes grows by one row before each createBar call, so the bar at index i sees i + 1
            // closes.
            ArrayList<Double> closes = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                Metrics d = data.get(i);
                closes.add(d.ratioW);
                double prevClose;
                if (i == 0) {
                    // The first bar's previous close is the indicator's preClose when its rank
                    // equals the indicator's tradeDate, and its own open otherwise; later bars use
                    // the close of the row before.
                    prevClose = indicator != null && d.rank == indicator.tradeDate ? indicator.preClose : d.ratioX;
                } else {
                    prevClose = data.get(i - 1).ratioW;
                }
                this.data.add(createBar(d, prevClose, closes));
            }
        }
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            (layers.get(i)).setOverlays(data);
        }
        // Runs after the layers receive their overlays, so that their onReset bounds reflect the
        // new data.
        reset();
    }

    @Override
    public void setPoints(List<GameState> points) {
        // Replaces the whole lookup; a later point with the same level overwrites an earlier one,
        // and null clears every marking.
        quotesById.clear();
        if (points != null) {
            for (GameState point : points) {
                quotesById.put(point.level, point);
            }
        }
    }

    /**
     * One candle. count is its 1-based position in the series, and each ma field holds a real
     * value only when count reaches that field's period; otherwise it is 0.0.
     */
    static final class Bar {
        int count;
        int quoteId;
        short code;
        double open;
        double close;
        double prevClose;
        double high;
        double low;
        double ma5;
        double ma10;
        double ma20;
        double ma60;
    }
}
