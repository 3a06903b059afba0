/*
 * Draws an intraday trend chart: a price line, an average line, ratio bars, a secondary curve
 * matched by time, auction ticks and any indicator layers, plus price, percent and time labels.
 * setMarkerList turns curves into data through computeBounds, setConfig turns snapshot ticks into
 * displayData, and setMarkers fills pointMap and its own range for the secondary line. maxValue
 * and minValue are merged from two sides, the tick range (dataHigh, dataLow) and the curve range
 * (rawHigh, rawLow); the percent bounds are merged the same way. Each side starts at an extreme
 * sentinel, so whichever setter runs first decides the range alone until the other one runs. The
 * layers are picked in the constructor and are then fed curves, plates, styles, extras and
 * payloads, and they draw over the base chart.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.CommonUtils;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart.index.DualMarkerDrawer;
import app.chart.index.MarkerDrawer;
import app.chart.index.MinuteMainIndexDrawer;
import app.chart.index.ValueLabelDrawer;
import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Strings;
import indicator.IndicatorConfig;
import model2.Curve;
import model2.GameState;
import model2.MarketSnapshot;
import model2.Plate;
import model2.RawBlob;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrendChart extends BaseChart<TrendChart.TrendPoint> {
    /**
     * Renderers picked by initLayers. They receive the forwarded curves, plates, styles, extras
     * and payloads, add label sets and bounds, and draw in list order after the built-in series.
     */
    private final ArrayList<ChartRenderer> layers;
    /**
     * Secondary curve points keyed by their time, rebuilt by setMarkers. A later point with the
     * same time replaces an earlier one.
     */
    private final SparseArray<TrendPoint> pointMap;
    /**
     * Tick range from setConfig. It starts at the opposite sentinel so Math.max and Math.min in
     * setMarkerList ignore it until setConfig has run.
     */
    private double dataHigh;
    private double dataLow;
    /**
     * Curve range from setMarkerList. Like dataHigh and dataLow, it starts at a sentinel so
     * setConfig's range alone counts until curves arrive.
     */
    private double rawHigh;
    private double rawLow;
    /**
     * Percent bounds derived by setConfig from the tick range. They are merged with percentHigh
     * and percentLow into maxPercent and minPercent.
     */
    private double rawPercentHigh;
    private double rawPercentLow;
    /**
     * Percent bounds derived by setMarkerList from the curve range. They are merged with the tick
     * side into maxPercent and minPercent.
     */
    private double percentHigh;
    private double percentLow;
    /**
     * Merged percent bounds shown by drawPriceRange. They stay at their default until a nonzero
     * reference or preClose has been seen.
     */
    private double maxPercent;
    private double minPercent;
    /**
     * Range of the secondary curve, set by setMarkers and read only by drawSecondLine, apart from
     * maxValue and minValue.
     */
    private double maxVisible;
    private double minVisible;
    /**
     * Reused by drawPriceLine to hold the previous dot. It is reset at the start of each draw.
     */
    private PointF lastPoint;
    /**
     * Passed to MinuteMainIndexDrawer and returned by getItemCount in marked mode.
     */
    private int type;

    /**
     * Builds a chart with type 0 and no overlays.
     */
    public TrendChart(Context context, ChartRenderer2.ChartCallback cb, int pos, long flags) {
        this(context, cb, pos, flags, 0, null);
    }

    /**
     * Draws the auction ticks in displayData as dots joined in list order, placing each by its
     * time rather than its index. y runs down from maxValue, so a price equal to maxValue sits at
     * 0. The x of every dot is recorded into coordinates.
     */
    private void drawPriceLine(Canvas canvas, Paint paint, float minuteScale, double scale, int height) {
        PointF pointF = this.lastPoint;
        pointF.set(0.0f, 0.0f);
        paint.setColor(this.chartColors.getPrimaryColor(this.context));
        paint.setStrokeWidth(2.5f);
        // coordinates is rebuilt on each draw, so it always matches the current displayData order.
        this.coordinates.clear();
        boolean first = true;
        short time = SessionUtils.startTime();
        for (int index = 0; index < this.displayData.size(); index++) {
            TrendPoint trendPoint = this.displayData.get(index);
            // x is 60 units per step of time plus one unit per minute, counted from the session
            // start and scaled by minuteScale. For example, time two steps past the start with minute 15
            // gives 135 * minuteScale.
            float x = ((float) (((trendPoint.time - time) * 60) + trendPoint.minute)) * minuteScale;
            float y = (float) ((this.maxValue - trendPoint.price) * scale);
            // The first dot has no predecessor, so it gets only a circle and no segment.
            if (!first) {
                canvas.drawLine(pointF.x, pointF.y, x, y, paint);
            } else {
                first = false;
            }
            canvas.drawCircle(x, y, 3.0f, paint);
            pointF.set(x, y);
            this.coordinates.add(x);
        }
    }

    /**
     * Draws the session start time as a label and a horizontal rule along the bottom of the axis
     * area. Both are placed relative to plotBounds.top, the same offset the plot drawing uses.
     */
    private void drawTimeAxis(Canvas canvas, Paint paint, int width) {
        paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
        paint.setColor(this.chartColors.getTextColor(this.context));
        String startLabel = SessionUtils.formatMinutes(SessionUtils.startTime());
        int length = startLabel.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(startLabel, 0, length, textBounds);
        Rect axisBounds = this.unusedBounds;
        float axisTop = ((float) axisBounds.top) - ((float) this.plotBounds.top);
        float halfAxisHeight = ((float) axisBounds.height()) / 2.0f;
        float halfTextHeight = ((float) textBounds.height()) / 2.0f;
        // The baseline is the axis middle plus half the text height. For example, axis top 200,
        // axis height 40 and text height 20 give 200 + 20 + 10 = 230.
        canvas.drawText(startLabel, 0.0f, axisTop + halfAxisHeight + halfTextHeight, paint);
        paint.setColor(this.chartColors.getAxisColor(this.context));
        paint.setStrokeWidth(1.0f);
        canvas.drawLine((float) axisBounds.left, (float) (axisBounds.bottom - this.plotBounds.top), (float) axisBounds.right, (float) (axisBounds.bottom - this.plotBounds.top), paint);
    }

    /**
     * Shows the price of the tick that findItemAt picks from displayData for width, or "--" when
     * none is found.
     */
    private void drawHeaderText(Canvas canvas, Paint paint, int width) {
        TrendPoint pointAt = findItemAt(this.displayData, width);
        int precise = this.settings.getPrecise();
        super.drawTextRow(canvas, paint, new String[]{this.context.getString(Strings.priceLabel, pointAt == null ? "--" : NumberFormatter.format(pointAt.price, precise))}, new int[]{this.chartColors.getPrimaryColor(this.context)});
    }

    /**
     * Draws the average price of each point in points. x advances by spacing even for points with
     * a zero average, so the line stays aligned with the price line. A zero average draws nothing,
     * and the next nonzero one joins back to the last drawn point.
     */
    private void drawAverageLine(Canvas canvas, Paint paint, List<TrendPoint> points, float spacing, double scale) {
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getAverageColor(this.context));
        paint.setStrokeWidth(3.0f);
        float x = 0.0f;
        boolean connected = false;
        for (int i = 0; i < points.size(); i++) {
            TrendPoint trendPoint = points.get(i);
            // A point that begins a new curve breaks the line, so separate curves are never
            // joined.
            if (trendPoint.first) {
                connected = false;
            }
            // A zero average counts as missing. It is also left out of the range in computeBounds.
            if (trendPoint.averagePrice != 0.0d) {
                float y = (float) ((this.maxValue - trendPoint.averagePrice) * scale);
                if (connected) {
                    canvas.drawLine(pointF.x, pointF.y, x, y, paint);
                }
                pointF.set(x, y);
                connected = true;
            }
            x += spacing;
        }
    }

    /**
     * Draws the secondary curve against its own range maxVisible and minVisible, not against
     * maxValue and minValue. Each point sits at the x of the main data point with the same time.
     */
    private void drawSecondLine(Canvas canvas, Paint paint, float spacing, int height) {
        double scale;
        double range = this.maxVisible - this.minVisible;
        // A zero range gives scale 0, which puts every point at y 0 instead of dividing by zero.
        // Otherwise, for example, height 200 and range 4 give 50 pixels per unit.
        if (range == 0.0d) {
            scale = 0.0d;
        } else {
            scale = ((double) height) / range;
        }
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getSecondaryColor(this.context));
        paint.setStrokeWidth(3.0f);
        boolean connected = false;
        int size = this.data.size();
        // The loop runs over the main data, so secondary points with no matching main time are
        // never drawn.
        for (int index = 0; index < size; index++) {
            // points of the secondary curve are matched to the main data by time
            TrendPoint trendPoint = this.pointMap.get(this.data.get(index).time);
            if (trendPoint != null) {
                float x = ((float) index) * spacing;
                if (trendPoint.first) {
                    connected = false;
                }
                if (trendPoint.price != 0.0d) {
                    float y = (float) ((this.maxVisible - trendPoint.price) * scale);
                    if (connected) {
                        canvas.drawLine(pointF.x, pointF.y, x, y, paint);
                    }
                    pointF.set(x, y);
                    connected = true;
                }
            }
        }
    }

    /**
     * Rebuilds positions with the x of every point in points order. Points flagged first are not joined
     * to the point before them.
     */
    private void drawLineSeries(Canvas canvas, Paint paint, List<TrendPoint> points, List<Float> positions, float spacing, double scale, int height) {
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getPrimaryColor(this.context));
        paint.setStrokeWidth(2.5f);
        positions.clear();
        float x = 0.0f;
        for (int index = 0; index < points.size(); index++) {
            TrendPoint trendPoint = points.get(index);
            // y grows downward from maxValue, so a point above maxValue would get a negative y.
            float y = (float) ((this.maxValue - trendPoint.price) * scale);
            if (!trendPoint.first) {
                canvas.drawLine(pointF.x, pointF.y, x, y, paint);
            }
            pointF.set(x, y);
            positions.add(x);
            x += spacing;
        }
    }

    /**
     * Draws one vertical bar per point from the vertical middle, its length being ratio times half
     * the height. For example, height 200 and ratio 0.5 give a bar from y 100 up to y 50. A
     * negative ratio draws downward. Each bar is coloured by getValueColor for its ratio.
     */
    private void drawBars(Canvas canvas, Paint paint, List<TrendPoint> points, float spacing, int height) {
        float middle = ((float) height) / 2.0f;
        double halfHeight = middle;
        paint.setStrokeWidth(2.5f);
        float x = 0.0f;
        for (int index = 0; index < points.size(); index++) {
            double ratio = points.get(index).ratio;
            paint.setColor(QuoteFormatter.getValueColor(this.context, ratio));
            canvas.drawLine(x, middle, x, middle - ((float) (ratio * halfHeight)), paint);
            x += spacing;
        }
    }

    /**
     * Draws the labels in the axis area under the plot, with a rule along its bottom. Nothing is
     * drawn, rule included, when labels is empty.
     */
    private void drawLabels(Canvas canvas, Paint paint, int width) {
        if (!this.labels.isEmpty()) {
            paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
            paint.setColor(this.chartColors.getTextColor(this.context));
            String firstLabel = this.labels.get(0);
            int length = firstLabel.length();
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(firstLabel, 0, length, textBounds);
            Rect axisBounds = this.unusedBounds;
            float axisTop = ((float) axisBounds.top) - ((float) this.plotBounds.top);
            float halfAxisHeight = ((float) axisBounds.height()) / 2.0f;
            float halfTextHeight = ((float) textBounds.height()) / 2.0f;
            // With several points, each label is centred in an equal slot. The inset comes from
            // the first label's width and is used for all of them. For example, width 600,
            // pointCount 3 and text width 50 give slots of 200 and labels at 75, 275 and 475.
            if (this.pointCount > 1) {
                float slotWidth = ((float) width) / ((float) this.pointCount);
                float x = 0.0f;
                float inset = (slotWidth - ((float) textBounds.width())) / 2.0f;
                for (String label : this.labels) {
                    canvas.drawText(label, x + inset, axisTop + halfAxisHeight + halfTextHeight, paint);
                    x += slotWidth;
                }
            } else {
                // With one point or fewer, only the first and last labels are drawn. The last
                // label is right-aligned 2 pixels from width. With a left panel, the first label
                // is centred on x 0 instead of starting there.
                List<String> labelList = this.labels;
                String lastLabel = labelList.get(labelList.size() - 1);
                if (hasLeftPanel()) {
                    canvas.drawText(firstLabel, ((float) (-textBounds.width())) / 2.0f, axisTop + halfAxisHeight + halfTextHeight, paint);
                } else {
                    canvas.drawText(firstLabel, 0.0f, axisTop + halfAxisHeight + halfTextHeight, paint);
                }
                canvas.drawText(lastLabel, (float) ((width - textBounds.width()) - 2), axisTop + halfAxisHeight + halfTextHeight, paint);
            }
            paint.setColor(this.chartColors.getAxisColor(this.context));
            paint.setStrokeWidth(1.0f);
            canvas.drawLine((float) axisBounds.left, (float) (axisBounds.bottom - this.plotBounds.top), (float) axisBounds.right, (float) (axisBounds.bottom - this.plotBounds.top), paint);
        }
    }

    /**
     * Draws the value row for the data index under width. Layer labels are used if any layer gives
     * some; otherwise a price label is shown, plus the average in landscape.
     */
    private void drawIndicatorValues(Canvas canvas, Paint paint, int width) {
        String[] texts;
        int[] colors;
        // indexOfItem is negative only when data is empty. The fallback texts then show "--".
        int indexOfItem = indexOfItem(this.data, width);
        ArrayList<ChartRenderer.LabelSet> labelSets = new ArrayList<>();
        // Each layer may give a LabelSet for the index. A null set adds nothing.
        Iterator<ChartRenderer> it = this.layers.iterator();
        while (it.hasNext()) {
            ChartRenderer.LabelSet layerLabels = it.next().getLabels(indexOfItem, this.settings.getPrecise());
            if (layerLabels != null) {
                labelSets.add(layerLabels);
            }
        }
        if (labelSets.isEmpty()) {
            TrendPoint trendPoint = indexOfItem >= 0 ? this.data.get(indexOfItem) : null;
            if (isLandscape()) {
                texts = new String[]{this.context.getString(Strings.priceLabel, trendPoint == null ? "--" : NumberFormatter.format(trendPoint.price, this.settings.getPrecise())), this.context.getString(Strings.averageLabel, trendPoint == null ? "--" : NumberFormatter.format(trendPoint.averagePrice, this.settings.getPrecise()))};
                colors = new int[]{this.chartColors.getPrimaryColor(this.context), this.chartColors.getAverageColor(this.context)};
            } else {
                texts = new String[]{this.context.getString(Strings.priceLabel, trendPoint == null ? "--" : NumberFormatter.format(trendPoint.price, this.settings.getPrecise()))};
                colors = new int[]{this.chartColors.getPrimaryColor(this.context)};
            }
        } else {
            // Sets are joined in layer order, each set adding its labels and colours together, so
            // texts and colors stay index-aligned.
            Iterator<ChartRenderer.LabelSet> it2 = labelSets.iterator();
            String[] joinedTexts = null;
            int[] joinedColors = null;
            while (it2.hasNext()) {
                ChartRenderer.LabelSet labelSet = it2.next();
                joinedTexts = CommonUtils.concatArrays(joinedTexts, labelSet.labels);
                joinedColors = CommonUtils.concatInts(joinedColors, labelSet.colors);
            }
            texts = joinedTexts;
            colors = joinedColors;
        }
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * The loop covers rows 0 to 2, but only row 1 is drawn. The result is a single line at half
     * the height, for example y 150 for height 300.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int width, int height) {
        float halfHeight = ((float) height) / 2.0f;
        paint.setColor(this.chartColors.getGridColor(this.context));
        paint.setStrokeWidth(1.0f);
        for (int row = 0; row < 3; row++) {
            float y = ((float) row) * halfHeight;
            if (row > 0 && row < 2) {
                canvas.drawLine(0.0f, y, (float) width, y, paint);
            }
        }
    }

    /**
     * Writes the max, middle and min prices on the left and the matching percents on the right,
     * where each percent is right-aligned to width minus the margin. The top row's baseline is the
     * text height plus the margin, the bottom row's is height minus the margin, and the middle row
     * is centred vertically. The text height of maxPercentText is used for every row.
     */
    private void drawPriceRange(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
        int pixelSize18 = ResourceCache.getPixelSize18(this.context);
        int precise = this.settings.getPrecise();
        String maxPercentText = NumberFormatter.formatPercent(this.maxPercent, true);
        String minPercentText = NumberFormatter.formatPercent(this.minPercent, true);
        // The middle percent is the mean of the merged percent bounds. In volume mode it is
        // computed but not drawn.
        String midPercentText = NumberFormatter.formatPercent((this.maxPercent + this.minPercent) / 2.0d, true);
        int length = maxPercentText.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(maxPercentText, 0, length, textBounds);
        float textHeight = (float) textBounds.height();
        float margin = (float) pixelSize18;
        float topBaseline = textHeight + margin;
        float maxPercentX = ((float) (width - pixelSize18)) - paint.measureText(maxPercentText);
        float midPercentX = ((float) (width - pixelSize18)) - paint.measureText(midPercentText);
        float minPercentX = ((float) (width - pixelSize18)) - paint.measureText(minPercentText);
        paint.setColor(this.chartColors.getHighColor(this.context));
        canvas.drawText(NumberFormatter.format(this.maxValue, precise), margin, topBaseline, paint);
        canvas.drawText(maxPercentText, maxPercentX, topBaseline, paint);
        paint.setColor(this.chartColors.getLowColor(this.context));
        float bottomBaseline = ((float) height) - margin;
        canvas.drawText(NumberFormatter.format(this.minValue, precise), margin, bottomBaseline, paint);
        canvas.drawText(minPercentText, minPercentX, bottomBaseline, paint);
        paint.setColor(this.chartColors.getTextColor(this.context));
        float middleBaseline = ((float) (height + textBounds.height())) / 2.0f;
        canvas.drawText(NumberFormatter.format((this.maxValue + this.minValue) / 2.0d, precise), margin, middleBaseline, paint);
        if (!isVolumeMode()) {
            canvas.drawText(midPercentText, midPercentX, middleBaseline, paint);
        }
    }

    /**
     * Picks the layers by mode, checking selected, then pinned, then marked, the same order
     * getItemCount uses. With none of these modes, no layers are added. Marked mode also adds a
     * ValueLabelDrawer when overlays is non-empty.
     */
    private void initLayers(int mode, int id, IndicatorConfig.KlineOverlay[] overlays) {
        this.layers.clear();
        if (isSelected()) {
            this.layers.add(new DualMarkerDrawer(this.context, this, mode));
        } else if (isPinned()) {
            this.layers.add(new MarkerDrawer(this.context, this, mode));
        } else if (isMarked()) {
            this.layers.add(new MinuteMainIndexDrawer(this.context, this, mode, id));
            if (overlays != null && overlays.length > 0) {
                this.layers.add(new ValueLabelDrawer(this.context, this, mode, id, overlays));
            }
        }
    }

    // Returns {points, upper bound, lower bound, reference price}.
    private Object[] computeBounds(int count, List<Curve> curves, boolean updateLayers) {
        // Points are produced in curve order, then in point order within each curve. A curve with
        // null points adds nothing and does not change the reference.
        ArrayList<TrendPoint> points = new ArrayList<>();
        double reference;
        // The reference price starts as the indicator's preClose, or 0 without one. Each curve
        // that has points replaces it with its scale, so the last such curve wins. Every point
        // stores the reference in effect for its curve.
        if (this.indicator != null) {
            reference = this.indicator.preClose;
        } else {
            reference = 0.0d;
        }
        // Sentinels that stay untouched when no point or layer bound is seen. This is checked
        // below.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        if (curves != null) {
            for (Curve curve : curves) {
                if (curve.points == null) {
                    continue;
                }
                reference = curve.scale;
                boolean first = true;
                for (Curve.Point point : curve.points) {
                    TrendPoint trendPoint = new TrendPoint();
                    // Only the first point of each curve is flagged, which breaks the lines in the
                    // draw methods.
                    trendPoint.first = first;
                    trendPoint.date = curve.count;
                    // A minute point as the quote converter fills it: the minute of the day, the
                    // flag, amount, volume, price, average and lead.
                    trendPoint.time = point.minute;
                    trendPoint.flagged = point.marked;
                    trendPoint.amount = (long) point.amount;
                    trendPoint.turnover = point.volume;
                    trendPoint.price = point.price;
                    trendPoint.averagePrice = point.average;
                    trendPoint.ratio = point.lead;
                    trendPoint.prevClose = reference;
                    points.add(trendPoint);
                    max = Math.max(max, point.price);
                    min = Math.min(min, point.price);
                    // In landscape the average line is drawn, so nonzero averages also widen the
                    // range.
                    if (isLandscape()) {
                        if (point.average != 0.0d) {
                            max = Math.max(max, point.average);
                            min = Math.min(min, point.average);
                        }
                    }
                    first = false;
                }
            }
        }
        // Only setMarkerList passes true. Then the layers receive the curves, trimRecords(30)
        // runs, and any bounds a layer returns from onReset widen the range. setMarkers passes
        // false, so layer state is left alone for the secondary curve.
        if (updateLayers) {
            for (ChartRenderer renderer : this.layers) {
                renderer.setAnnotations(count, curves);
            }
            trimRecords(30);
            for (ChartRenderer renderer : this.layers) {
                ChartRenderer.Bounds bounds = renderer.onReset();
                if (bounds != null) {
                    max = Math.max(max, bounds.maxValue);
                    min = Math.min(min, bounds.minValue);
                }
            }
        }
        // With no points and no layer bounds, the range collapses onto the reference, which is 0
        // when there is no indicator.
        if (max == -Double.MAX_VALUE || min == Double.MAX_VALUE) {
            max = reference;
            min = max;
        }
        // The range is made symmetric around the reference. For example, reference 10, max 10.6
        // and min 9.8 give halfRange 0.6, upper 10.6 and lower 9.4.
        double halfRange = Math.max(Math.abs(max - reference), Math.abs(reference - min));
        double upper = reference + halfRange;
        double lower = reference - halfRange;
        // A range too narrow for the current precision is replaced by a fixed margin on each side
        // of the reference.
        if (MathUtils.isRangeNarrow(upper, lower, this.settings.getPrecise())) {
            upper = reference + 0.05000000074505806d;
            lower = reference - 0.05000000074505806d;
        }
        return new Object[]{points, Double.valueOf(upper), Double.valueOf(lower), Double.valueOf(reference)};
    }

    @Override
    public void setMarkerList(int count, List<Curve> curves) {
        super.setMarkerList(count, curves);
        buildLabels(curves);
        Object[] bounds = computeBounds(count, curves, true);
        List<TrendPoint> points = (List<TrendPoint>) bounds[0];
        double upper = ((Double) bounds[1]).doubleValue();
        double lower = ((Double) bounds[2]).doubleValue();
        double reference = ((Double) bounds[3]).doubleValue();
        this.data.clear();
        if (points != null) {
            this.data.addAll(points);
        }
        double oldMax = this.maxValue;
        double oldMin = this.minValue;
        this.rawHigh = upper;
        this.maxValue = Math.max(this.dataHigh, upper);
        this.rawLow = lower;
        this.minValue = Math.min(this.dataLow, lower);
        // Listeners hear about the range only when it actually changes.
        if (!MathUtils.minMaxEquals(oldMax, this.maxValue) || !MathUtils.minMaxEquals(oldMin, this.minValue)) {
            this.settings.onRangeChanged(this.maxValue, this.minValue);
        }
        // A zero reference skips the percent update, so the percent fields keep their earlier
        // values. For example, reference 10 and upper 10.6 give percentHigh 0.06.
        if (!MathUtils.isZero(reference)) {
            double upperPercent = (upper - reference) / reference;
            this.percentHigh = upperPercent;
            this.maxPercent = Math.max(this.rawPercentHigh, upperPercent);
            double lowerPercent = (lower - reference) / reference;
            this.percentLow = lowerPercent;
            this.minPercent = Math.min(this.rawPercentLow, lowerPercent);
        }
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // y is a pixel offset from the top, out of height. For example, with max 11, min 9, y 50 and height
        // 200, the result is 11 - 2 * 0.25 = 10.5.
        return NumberFormatter.format(this.maxValue - (((this.maxValue - this.minValue) * ((double) y)) / ((double) height)), this.settings.getPrecise());
    }

    @Override
    public ChartRenderer2.QuoteItem getPopupItem(int width) {
        // Builds the popup for the auction tick under width. available is true even when no tick
        // is found; the other fields then stay at their defaults.
        TrendPoint trendPoint = findItemAt(this.displayData, width);
        ChartRenderer2.QuoteItem quoteItem = new ChartRenderer2.QuoteItem(getPosition());
        quoteItem.available = true;
        quoteItem.precision = this.settings.getPrecise();
        if (trendPoint != null) {
            quoteItem.date = trendPoint.date;
            quoteItem.time = trendPoint.time;
            quoteItem.minute = trendPoint.minute;
            quoteItem.price = trendPoint.price;
            quoteItem.prevClose = trendPoint.prevClose;
            quoteItem.volume = trendPoint.volume;
            quoteItem.totalAmount = trendPoint.totalAmount;
            // computedAmount comes from the tick's matched volume, its unmatched total, its price
            // and the indicator's changeRate stored as baseValue.
            quoteItem.computedAmount = CommonUtils.computeAmount(quoteItem.totalAmount, quoteItem.volume, quoteItem.price, trendPoint.baseValue);
        }
        return quoteItem;
    }

    @Override
    public int getItemCount() {
        // Returns a fixed code for selected, pinned or unmarked mode, and type in marked mode.
        // setDecorator and setStyles forward only updates tagged with this value.
        return isSelected() ? 1002 : isPinned() ? 1003 : isMarked() ? this.type : 1001;
    }

    @Override
    public ChartRenderer2.QuoteItem createDetail(int width) {
        // Builds the detail for the curve point in data under width. Amount and turnover go to the
        // flagged fields or the raw fields depending on the point's flag, and the other pair stays
        // unset.
        TrendPoint trendPoint = findItemAt(this.data, width);
        ChartRenderer2.QuoteItem quoteItem = new ChartRenderer2.QuoteItem(getPosition());
        quoteItem.pointCount = this.pointCount;
        quoteItem.marketType = this.indicator != null ? this.indicator.marketType : 0;
        quoteItem.precision = this.settings.getPrecise();
        if (trendPoint != null) {
            quoteItem.date = trendPoint.date;
            quoteItem.time = trendPoint.time;
            quoteItem.flagged = trendPoint.flagged;
            quoteItem.prevClose = trendPoint.prevClose;
            if (quoteItem.flagged) {
                quoteItem.amountFlagged = trendPoint.amount;
                quoteItem.turnoverFlagged = trendPoint.turnover;
            } else {
                quoteItem.amountRaw = trendPoint.amount;
                quoteItem.turnoverRaw = trendPoint.turnover;
            }
            quoteItem.price = trendPoint.price;
            quoteItem.averagePrice = trendPoint.averagePrice;
        }
        return quoteItem;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawHeaderText(canvas, paint, width);
        drawPriceRange(canvas, paint, this.plotBounds.width(), height);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int width, int height) {
        super.drawBackground(canvas, paint, width, height);
        float scaleMinutes = scaleMinutes(width);
        double scale = getScale(height);
        if (isVisible2()) {
            drawPriceLine(canvas, paint, scaleMinutes, scale, height);
        }
        drawTimeAxis(canvas, paint, width);
    }

    @Override
    public void trimRecords(int count) {
        if (isVolumeMode()) {
            Iterator<ChartRenderer> it = this.layers.iterator();
            while (it.hasNext()) {
                it.next().onIndexChanged(count);
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // Content text: the value row plus the price range, laid out over the plot width.
        drawIndicatorValues(canvas, paint, width);
        drawPriceRange(canvas, paint, this.plotBounds.width(), height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawGridLines(canvas, paint, width, height);
        if (isLandscape()) {
            drawAverageLine(canvas, paint, this.data, spacing, scale);
        }
        if (isVisible2()) {
            drawLineSeries(canvas, paint, this.data, this.positions, spacing, scale, height);
        }
        if (isHighlighted()) {
            drawBars(canvas, paint, this.data, spacing, height);
        }
        for (ChartRenderer layer : this.layers) {
            // Alpha is reset before each layer so a value left by an earlier layer or series does
            // not carry over.
            paint.setAlpha(255);
            layer.drawChart(canvas, paint, spacing, scale, width, height);
        }
        drawLabels(canvas, paint, width);
        drawSecondLine(canvas, paint, spacing, height);
    }

    @Override
    public void setConfig(MarketSnapshot marketSnapshot) {
        double max;
        double min;
        double preClose = this.indicator == null ? 0.0d : this.indicator.preClose;
        double changeRate = this.indicator == null ? 0.0d : this.indicator.changeRate;
        this.displayData.clear();
        double high = -Double.MAX_VALUE;
        double low = Double.MAX_VALUE;
        if (marketSnapshot == null || marketSnapshot.ticks == null) {
            max = -Double.MAX_VALUE;
            min = Double.MAX_VALUE;
        } else {
            for (MarketSnapshot.Tick tick : marketSnapshot.ticks) {
                if (tick != null) {
                    TrendPoint trendPoint = new TrendPoint();
                    trendPoint.date = marketSnapshot.date;
                    // An auction tick: its minute of the day and its second place it, and its
                    // unmatched volume is the total that computeAmount adds to the matched one.
                    trendPoint.time = (short) tick.minute;
                    trendPoint.minute = tick.second;
                    trendPoint.price = tick.price;
                    trendPoint.prevClose = preClose;
                    trendPoint.baseValue = changeRate;
                    trendPoint.volume = tick.volume;
                    trendPoint.totalAmount = tick.unmatchedVolume;
                    this.displayData.add(trendPoint);
                    high = Math.max(high, tick.price);
                    low = Math.min(low, tick.price);
                }
            }
            max = high;
            min = low;
        }
        // With no snapshot, no ticks or only null ticks, the range collapses onto preClose, which
        // is 0 without an indicator.
        if (max == -Double.MAX_VALUE || min == Double.MAX_VALUE) {
            max = preClose;
            min = max;
        }
        // With a nonzero preClose the range becomes symmetric around it. For example, preClose 10,
        // high 10.2 and low 9.5 give halfRange 0.5, so the range is 9.5 to 10.5.
        if (!MathUtils.isZero(preClose)) {
            double halfRange = Math.max(Math.abs(max - preClose), Math.abs(preClose - min));
            max = preClose + halfRange;
            min = preClose - halfRange;
        }
        // Here the margin widens the range around max and min, not around the reference as in
        // computeBounds.
        if (MathUtils.isRangeNarrow(max, min, this.settings.getPrecise())) {
            max = max + 0.05000000074505806d;
            min = min - 0.05000000074505806d;
        }
        double oldMax = this.maxValue;
        double oldMin = this.minValue;
        this.dataHigh = max;
        this.maxValue = Math.max(max, this.rawHigh);
        this.dataLow = min;
        this.minValue = Math.min(min, this.rawLow);
        if (!MathUtils.minMaxEquals(oldMax, this.maxValue) || !MathUtils.minMaxEquals(oldMin, this.minValue)) {
            this.settings.onRangeChanged(this.maxValue, this.minValue);
        }
        // A zero preClose skips the percent update, leaving the earlier percent values in place.
        if (!MathUtils.isZero(preClose)) {
            double highPercent = (max - preClose) / preClose;
            this.rawPercentHigh = highPercent;
            this.maxPercent = Math.max(highPercent, this.percentHigh);
            double lowPercent = (min - preClose) / preClose;
            this.rawPercentLow = lowPercent;
            this.minPercent = Math.min(lowPercent, this.percentLow);
        }
    }

    @Override
    public void setDecorator(int index, Plate plate) {
        if (index == getItemCount()) {
            for (ChartRenderer layer : this.layers) {
                layer.setDetail(index, plate);
            }
        }
    }

    @Override
    public void setStyles(int section, SparseArray<RawBlob> styles) {
        if (section == getItemCount()) {
            for (ChartRenderer layer : this.layers) {
                layer.setMarkers(section, styles);
            }
        }
    }

    @Override
    public void setValueAt(int index, Object value) {
        for (ChartRenderer layer : this.layers) {
            layer.setExtra(index, value);
        }
    }

    @Override
    public boolean hasSameCount(int size, List<GameState> payload) {
        boolean hasSameCount = super.hasSameCount(size, payload);
        if (hasSameCount) {
            for (ChartRenderer layer : this.layers) {
                layer.setData(payload);
            }
        }
        return hasSameCount;
    }

    @Override
    public void setMarkers(List<Curve> curves) {
        Object[] bounds = computeBounds(this.pointCount, curves, false);
        this.pointMap.clear();
        List<TrendPoint> points = (List<TrendPoint>) bounds[0];
        if (!points.isEmpty()) {
            for (TrendPoint trendPoint : points) {
                this.pointMap.put(trendPoint.time, trendPoint);
            }
        }
        this.maxVisible = ((Double) bounds[1]).doubleValue();
        this.minVisible = ((Double) bounds[2]).doubleValue();
    }

    public TrendChart(Context context, ChartRenderer2.ChartCallback cb, int pos, long flags, int type, IndicatorConfig.KlineOverlay[] overlays) {
        // The range and percent fields start at opposite sentinels so the first setConfig or
        // setMarkerList alone sets the shown range. initLayers runs last, after the fields it uses
        // are ready.
        super(context, cb, pos, flags);
        this.layers = new ArrayList<>();
        this.pointMap = new SparseArray<>();
        this.dataHigh = -Double.MAX_VALUE;
        this.dataLow = Double.MAX_VALUE;
        this.rawHigh = -Double.MAX_VALUE;
        this.rawLow = Double.MAX_VALUE;
        this.rawPercentHigh = -Double.MAX_VALUE;
        this.rawPercentLow = Double.MAX_VALUE;
        this.percentHigh = -Double.MAX_VALUE;
        this.percentLow = Double.MAX_VALUE;
        this.lastPoint = new PointF();
        this.type = type;
        initLayers(pos, type, overlays);
    }

    /**
     * A point of either kind. Curve points fill first, flagged, amount, turnover, averagePrice,
     * ratio and prevClose. Auction ticks fill minute, volume, totalAmount, baseValue and
     * prevClose. Fields a kind does not set keep their defaults. time is the key for pointMap.
     */
    static final class TrendPoint {
        boolean first;
        int date;
        short time;
        boolean flagged;
        long amount;
        double turnover;
        double price;
        double averagePrice;
        double ratio;
        double prevClose;
        double baseValue;
        int minute;
        long volume;
        long totalAmount;
    }
}
