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

/**
 * Trend chart drawn from two sources: snapshot ticks in displayData (from setConfig) and curve
 * points in data (from setMarkerList). A second curve is kept in pointMap (from setMarkers). The
 * shared price range is the union of the ranges set by setConfig and setMarkerList.
 */
public final class TrendChart extends BaseChart<TrendChart.TrendPoint> {
    private final ArrayList<ChartRenderer> layers;
    private final SparseArray<TrendPoint> pointMap;
    private double dataHigh;
    private double dataLow;
    private double rawHigh;
    private double rawLow;
    private double rawPercentHigh;
    private double rawPercentLow;
    private double percentHigh;
    private double percentLow;
    private double maxPercent;
    private double minPercent;
    private double maxVisible;
    private double minVisible;
    private PointF lastPoint;
    private int type;

    public TrendChart(Context context, ChartRenderer2.ChartCallback cb, int pos, long flags) {
        this(context, cb, pos, flags, 0, null);
    }

    /**
     * Draws the snapshot ticks as a polyline with a dot at each tick, and records each x in
     * coordinates in tick order.
     */
    private void drawPriceLine(Canvas canvas, Paint paint, float f, double d, int i) {
        PointF pointF = this.lastPoint;
        pointF.set(0.0f, 0.0f);
        paint.setColor(this.chartColors.getPrimaryColor(this.context));
        paint.setStrokeWidth(2.5f);
        this.coordinates.clear();
        boolean z = true;
        short time = SessionUtils.startTime();
        for (int i2 = 0; i2 < this.displayData.size(); i2++) {
            TrendPoint trendPoint = this.displayData.get(i2);
            // x is 60 units per step of time plus one unit per minute, counted from the session
            // start and scaled by f. For example, time two steps past the start with minute 15
            // gives 135 * f.
            float f2 = ((float) (((trendPoint.time - time) * 60) + trendPoint.minute)) * f;
            float f3 = (float) ((this.maxValue - trendPoint.price) * d);
            // The first tick has no previous point, so it gets only a dot and no connecting
            // segment.
            if (!z) {
                canvas.drawLine(pointF.x, pointF.y, f2, f3, paint);
            } else {
                z = false;
            }
            canvas.drawCircle(f2, f3, 3.0f, paint);
            pointF.set(f2, f3);
            this.coordinates.add(Float.valueOf(f2));
        }
    }

    private void drawTimeAxis(Canvas canvas, Paint paint, int i) {
        paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
        paint.setColor(this.chartColors.getTextColor(this.context));
        String formatMinutes = SessionUtils.formatMinutes(SessionUtils.startTime());
        int length = formatMinutes.length();
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds(formatMinutes, 0, length, rect);
        Rect rect2 = this.unusedBounds;
        float f = ((float) rect2.top) - ((float) this.plotBounds.top);
        float height = ((float) rect2.height()) / 2.0f;
        float height2 = ((float) rect.height()) / 2.0f;
        canvas.drawText(formatMinutes, 0.0f, f + height + height2, paint);
        paint.setColor(this.chartColors.getAxisColor(this.context));
        paint.setStrokeWidth(1.0f);
        Rect rect3 = this.unusedBounds;
        canvas.drawLine((float) rect3.left, (float) (rect3.bottom - this.plotBounds.top), (float) rect3.right, (float) (rect3.bottom - this.plotBounds.top), paint);
    }

    private void drawHeaderText(Canvas canvas, Paint paint, int i) {
        TrendPoint pointAt = findItemAt(this.displayData, i);
        int precise = this.settings.getPrecise();
        Object[] objArr = new Object[1];
        objArr[0] = pointAt == null ? "--" : NumberFormatter.format(pointAt.price, precise);
        super.drawTextRow(canvas, paint, new String[]{this.context.getString(Strings.priceLabel, objArr)}, new int[]{this.chartColors.getPrimaryColor(this.context)});
    }

    /**
     * Points with averagePrice 0 count as having no average and are skipped, but x still advances
     * for them. A gap is bridged by a line from the last drawn average.
     */
    private void drawAverageLine(Canvas canvas, Paint paint, List<TrendPoint> list, float f, double d) {
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getAverageColor(this.context));
        paint.setStrokeWidth(3.0f);
        float f2 = 0.0f;
        boolean z2 = false;
        for (int i = 0; i < list.size(); i++) {
            TrendPoint trendPoint = list.get(i);
            // A curve's first point starts a new line, so separate curves are never joined.
            if (trendPoint.first) {
                z2 = false;
            }
            if (trendPoint.averagePrice != 0.0d) {
                float f3 = (float) ((this.maxValue - trendPoint.averagePrice) * d);
                if (z2) {
                    canvas.drawLine(pointF.x, pointF.y, f2, f3, paint);
                }
                pointF.set(f2, f3);
                z2 = true;
            }
            f2 += f;
        }
    }

    /**
     * Draws the second curve on its own scale (maxVisible..minVisible), not on maxValue..minValue.
     */
    private void drawSecondLine(Canvas canvas, Paint paint, float f, int i) {
        double d;
        double d2 = this.maxVisible - this.minVisible;
        // An empty visible range gives a scale of 0, which puts every point at y 0 instead of
        // dividing by zero.
        if (d2 == 0.0d) {
            d = 0.0d;
        } else {
            d = ((double) i) / d2;
        }
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getSecondaryColor(this.context));
        paint.setStrokeWidth(3.0f);
        boolean z = false;
        int size = this.data.size();
        for (int i2 = 0; i2 < size; i2++) {
            // points of the secondary curve are matched to the main data by time
            TrendPoint trendPoint = this.pointMap.get(this.data.get(i2).time);
            if (trendPoint != null) {
                // x comes from the index in data, so the second curve lines up with the main curve
                // point of the same time. Main points with no matching time draw nothing.
                float f3 = ((float) i2) * f;
                if (trendPoint.first) {
                    z = false;
                }
                if (trendPoint.price != 0.0d) {
                    float f4 = (float) ((this.maxVisible - trendPoint.price) * d);
                    if (z) {
                        canvas.drawLine(pointF.x, pointF.y, f3, f4, paint);
                    }
                    pointF.set(f3, f4);
                    z = true;
                }
            }
        }
    }

    /**
     * Rebuilds list2 with the x of every point in list order. Points flagged first are not joined
     * to the point before them.
     */
    private void drawLineSeries(Canvas canvas, Paint paint, List<TrendPoint> list, List<Float> list2, float f, double d, int i) {
        PointF pointF = new PointF();
        paint.setColor(this.chartColors.getPrimaryColor(this.context));
        paint.setStrokeWidth(2.5f);
        list2.clear();
        float f2 = 0.0f;
        for (int i2 = 0; i2 < list.size(); i2++) {
            TrendPoint trendPoint = list.get(i2);
            float f3 = (float) ((this.maxValue - trendPoint.price) * d);
            if (!trendPoint.first) {
                canvas.drawLine(pointF.x, pointF.y, f2, f3, paint);
            }
            pointF.set(f2, f3);
            list2.add(Float.valueOf(f2));
            f2 += f;
        }
    }

    private void drawBars(Canvas canvas, Paint paint, List<TrendPoint> list, float f, int i) {
        // Bars grow from the vertical middle. A ratio of 1 reaches the top and negative ratios
        // point down. For example, with a height of 200 and a ratio of 0.5, the bar runs from y
        // 100 to y 50.
        float f2 = ((float) i) / 2.0f;
        double d = (double) f2;
        paint.setStrokeWidth(2.5f);
        float f3 = 0.0f;
        for (int i2 = 0; i2 < list.size(); i2++) {
            double d2 = list.get(i2).ratio;
            paint.setColor(QuoteFormatter.getValueColor(this.context, d2));
            canvas.drawLine(f3, f2, f3, f2 - ((float) (d2 * d)), paint);
            f3 += f;
        }
    }

    private void drawLabels(Canvas canvas, Paint paint, int i) {
        if (!this.labels.isEmpty()) {
            paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
            paint.setColor(this.chartColors.getTextColor(this.context));
            String str2 = this.labels.get(0);
            int length = str2.length();
            Rect rect = DrawCache.tempRect;
            paint.getTextBounds(str2, 0, length, rect);
            Rect rect2 = this.unusedBounds;
            // The text baseline sits at the vertical centre of unusedBounds, measured from
            // plotBounds.top, and is moved down by half the text height so the text is centred.
            float f = ((float) rect2.top) - ((float) this.plotBounds.top);
            float height = ((float) rect2.height()) / 2.0f;
            float height2 = ((float) rect.height()) / 2.0f;
            // With more than one point, each label is centred in an equal slot using the first
            // label's width. For example, a width of 600 and a pointCount of 3 gives slots of 200.
            if (this.pointCount > 1) {
                float f2 = ((float) i) / ((float) this.pointCount);
                float f3 = 0.0f;
                float width = (f2 - ((float) rect.width())) / 2.0f;
                for (String str3 : this.labels) {
                    canvas.drawText(str3, f3 + width, f + height + height2, paint);
                    f3 += f2;
                }
            } else {
                // With one point, only the first and last labels are drawn, at the left and right
                // edges. With a left panel, the first label is centred on x 0.
                List<String> list = this.labels;
                String str4 = list.get(list.size() - 1);
                if (hasLeftPanel()) {
                    canvas.drawText(str2, ((float) (-rect.width())) / 2.0f, f + height + height2, paint);
                } else {
                    canvas.drawText(str2, 0.0f, f + height + height2, paint);
                }
                canvas.drawText(str4, (float) ((i - rect.width()) - 2), f + height + height2, paint);
            }
            paint.setColor(this.chartColors.getAxisColor(this.context));
            paint.setStrokeWidth(1.0f);
            Rect rect3 = this.unusedBounds;
            canvas.drawLine((float) rect3.left, (float) (rect3.bottom - this.plotBounds.top), (float) rect3.right, (float) (rect3.bottom - this.plotBounds.top), paint);
        }
    }

    private void drawIndicatorValues(Canvas canvas, Paint paint, int i) {
        String[] strArr;
        int[] iArr;
        // A negative index means there is no point under i. The fallback texts then show "--".
        int indexOfItem = indexOfItem(this.data, i);
        ArrayList<ChartRenderer.LabelSet> arrayList = new ArrayList<>();
        Iterator<ChartRenderer> it = this.layers.iterator();
        while (it.hasNext()) {
            ChartRenderer.LabelSet labels = it.next().getLabels(indexOfItem, this.settings.getPrecise());
            if (labels != null) {
                arrayList.add(labels);
            }
        }
        // Layer labels take precedence and are joined in layer order. Only when no layer returns
        // labels does the price show, plus the average in landscape.
        if (arrayList.isEmpty()) {
            TrendPoint trendPoint = indexOfItem >= 0 ? this.data.get(indexOfItem) : null;
            if (isLandscape()) {
                strArr = new String[]{this.context.getString(Strings.priceLabel, trendPoint == null ? "--" : NumberFormatter.format(trendPoint.price, this.settings.getPrecise())), this.context.getString(Strings.averageLabel, trendPoint == null ? "--" : NumberFormatter.format(trendPoint.averagePrice, this.settings.getPrecise()))};
                iArr = new int[]{this.chartColors.getPrimaryColor(this.context), this.chartColors.getAverageColor(this.context)};
            } else {
                Object[] objArr = new Object[1];
                objArr[0] = trendPoint == null ? "--" : NumberFormatter.format(trendPoint.price, this.settings.getPrecise());
                strArr = new String[]{this.context.getString(Strings.priceLabel, objArr)};
                iArr = new int[]{this.chartColors.getPrimaryColor(this.context)};
            }
        } else {
            Iterator<ChartRenderer.LabelSet> it2 = arrayList.iterator();
            String[] strArr2 = null;
            int[] iArr2 = null;
            while (it2.hasNext()) {
                ChartRenderer.LabelSet labelSet = it2.next();
                strArr2 = CommonUtils.concatArrays(strArr2, labelSet.labels);
                iArr2 = CommonUtils.concatInts(iArr2, labelSet.colors);
            }
            strArr = strArr2;
            iArr = iArr2;
        }
        super.drawTextRow(canvas, paint, strArr, iArr);
    }

    private void drawGridLines(Canvas canvas, Paint paint, int i, int i2) {
        float f = ((float) i2) / 2.0f;
        paint.setColor(this.chartColors.getGridColor(this.context));
        paint.setStrokeWidth(1.0f);
        // Only the half-height line is drawn. Indices 0 and 2, the edges, are skipped.
        for (int i3 = 0; i3 < 3; i3++) {
            float f2 = ((float) i3) * f;
            if (i3 > 0 && i3 < 2) {
                canvas.drawLine(0.0f, f2, (float) i, f2, paint);
            }
        }
    }

    private void drawPriceRange(Canvas canvas, Paint paint, int i, int i2) {
        paint.setTextSize((float) ResourceCache.getPixelSize29(this.context));
        int pixelSize18 = ResourceCache.getPixelSize18(this.context);
        int precise = this.settings.getPrecise();
        String formatPercent = NumberFormatter.formatPercent(this.maxPercent, true);
        String formatPercent2 = NumberFormatter.formatPercent(this.minPercent, true);
        String formatPercent3 = NumberFormatter.formatPercent((this.maxPercent + this.minPercent) / 2.0d, true);
        int length = formatPercent.length();
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds(formatPercent, 0, length, rect);
        float height = (float) rect.height();
        float f = (float) pixelSize18;
        float f2 = height + f;
        // Percent texts are right-aligned to end pixelSize18 from the right edge.
        float f3 = ((float) (i - pixelSize18)) - paint.measureText(formatPercent);
        float measureText = ((float) (i - pixelSize18)) - paint.measureText(formatPercent3);
        float measureText2 = ((float) (i - pixelSize18)) - paint.measureText(formatPercent2);
        paint.setColor(this.chartColors.getHighColor(this.context));
        canvas.drawText(NumberFormatter.format(this.maxValue, precise), f, f2, paint);
        canvas.drawText(formatPercent, f3, f2, paint);
        paint.setColor(this.chartColors.getLowColor(this.context));
        float f4 = ((float) i2) - f;
        canvas.drawText(NumberFormatter.format(this.minValue, precise), f, f4, paint);
        canvas.drawText(formatPercent2, measureText2, f4, paint);
        paint.setColor(this.chartColors.getTextColor(this.context));
        // The middle row's baseline is half of the height plus the text height, so the text is
        // vertically centred.
        float f5 = ((float) (i2 + rect.height())) / 2.0f;
        canvas.drawText(NumberFormatter.format((this.maxValue + this.minValue) / 2.0d, precise), f, f5, paint);
        if (!isVolumeMode()) {
            canvas.drawText(formatPercent3, measureText, f5, paint);
        }
    }

    /**
     * The modes are checked in priority order: selected, then pinned, then marked. If none
     * applies, no layers are added. The value label layer is added only when overlays are
     * non-empty.
     */
    private void initLayers(int i, int i2, IndicatorConfig.KlineOverlay[] klineOverlayArr) {
        this.layers.clear();
        if (isSelected()) {
            this.layers.add(new DualMarkerDrawer(this.context, this, i));
        } else if (isPinned()) {
            this.layers.add(new MarkerDrawer(this.context, this, i));
        } else if (isMarked()) {
            this.layers.add(new MinuteMainIndexDrawer(this.context, this, i, i2));
            if (klineOverlayArr != null && klineOverlayArr.length > 0) {
                this.layers.add(new ValueLabelDrawer(this.context, this, i, i2, klineOverlayArr));
            }
        }
    }

    // Returns {points, upper bound, lower bound, reference price}.
    private Object[] computeBounds(int i, List<Curve> list, boolean z) {
        ArrayList<TrendPoint> arrayList = new ArrayList<>();
        double d;
        // The reference price starts as the indicator's preClose, or 0 without one. Each curve
        // that has points replaces it with its scale, so the last such curve wins. Every point
        // stores the reference in effect for its curve.
        if (this.indicator != null) {
            d = this.indicator.preClose;
        } else {
            d = 0.0d;
        }
        // These sentinels mean no value has been seen yet. They stay unchanged when there are no
        // curves or no points.
        double max = -1.7976931348623157E308d;
        double d5 = Double.MAX_VALUE;
        if (list != null) {
            for (Curve next : list) {
                if (next.points == null) {
                    continue;
                }
                d = next.scale;
                boolean z2 = true;
                for (Curve.Point point : next.points) {
                    TrendPoint trendPoint = new TrendPoint();
                    trendPoint.first = z2;
                    trendPoint.date = next.count;
                    // A minute point as the quote converter fills it: the minute of the day, the
                    // flag, amount, volume, price, average and lead.
                    trendPoint.time = point.minute;
                    trendPoint.flagged = point.marked;
                    trendPoint.amount = (long) point.amount;
                    trendPoint.turnover = point.volume;
                    trendPoint.price = point.price;
                    trendPoint.averagePrice = point.average;
                    trendPoint.ratio = point.lead;
                    trendPoint.prevClose = d;
                    arrayList.add(trendPoint);
                    max = Math.max(max, point.price);
                    d5 = Math.min(d5, point.price);
                    // In landscape the average is drawn, so non-zero averages also widen the
                    // range.
                    if (isLandscape()) {
                        if (point.average != 0.0d) {
                            max = Math.max(max, point.average);
                            d5 = Math.min(d5, point.average);
                        }
                    }
                    z2 = false;
                }
            }
        }
        // Only setMarkerList passes true. In that case layers receive the curves, are trimmed, and
        // may widen the range. setMarkers leaves the layers untouched.
        if (z) {
            for (ChartRenderer renderer : this.layers) {
                renderer.setAnnotations(i, list);
            }
            trimRecords(30);
            for (ChartRenderer renderer : this.layers) {
                ChartRenderer.Bounds bounds = renderer.onReset();
                if (bounds != null) {
                    max = Math.max(max, bounds.maxValue);
                    d5 = Math.min(d5, bounds.minValue);
                }
            }
        }
        // With no data, the range collapses onto the reference price.
        if (max == -1.7976931348623157E308d || d5 == Double.MAX_VALUE) {
            max = d;
            d5 = max;
        }
        // The range is made symmetric around the reference. For example, a reference of 10, a max
        // of 10.8 and a min of 9.5 give 10.8 to 9.2.
        double max2 = Math.max(Math.abs(max - d), Math.abs(d - d5));
        double d9 = d + max2;
        double d10 = d - max2;
        // A range that MathUtils reports as too narrow is replaced by the reference ±0.05.
        if (MathUtils.isRangeNarrow(d9, d10, this.settings.getPrecise())) {
            d9 = d + 0.05000000074505806d;
            d10 = d - 0.05000000074505806d;
        }
        // The list is never null, although it may be empty.
        return new Object[]{arrayList, Double.valueOf(d9), Double.valueOf(d10), Double.valueOf(d)};
    }

    @Override
    public void setMarkerList(int i, List<Curve> list) {
        super.setMarkerList(i, list);
        buildLabels(list);
        Object[] computeBounds = computeBounds(i, list, true);
        List<TrendPoint> list2 = (List<TrendPoint>) computeBounds[0];
        double doubleValue = ((Double) computeBounds[1]).doubleValue();
        double doubleValue2 = ((Double) computeBounds[2]).doubleValue();
        double doubleValue3 = ((Double) computeBounds[3]).doubleValue();
        this.data.clear();
        if (list2 != null) {
            this.data.addAll(list2);
        }
        double d = this.maxValue;
        double d2 = this.minValue;
        this.rawHigh = doubleValue;
        // The new bounds are merged with the last setConfig bounds, so both sources fit whichever
        // setter runs last. The range is saved only when it changes.
        this.maxValue = Math.max(this.dataHigh, doubleValue);
        this.rawLow = doubleValue2;
        this.minValue = Math.min(this.dataLow, doubleValue2);
        if (!MathUtils.minMaxEquals(d, this.maxValue) || !MathUtils.minMaxEquals(d2, this.minValue)) {
            this.settings.onRangeChanged(this.maxValue, this.minValue);
        }
        // Percentages are computed only for a non-zero reference, to avoid dividing by zero. For
        // example, an upper bound of 10.5 with a reference of 10 gives 0.05.
        if (!MathUtils.isZero(doubleValue3)) {
            double d3 = (doubleValue - doubleValue3) / doubleValue3;
            this.percentHigh = d3;
            this.maxPercent = Math.max(this.rawPercentHigh, d3);
            double d4 = (doubleValue2 - doubleValue3) / doubleValue3;
            this.percentLow = d4;
            this.minPercent = Math.min(this.rawPercentLow, d4);
        }
    }

    @Override
    public String formatAxisLabel(float f, int i) {
        // f is a pixel offset from the top, out of i. For example, with max 11, min 9, f 50 and i
        // 200, the result is 11 - 2 * 0.25 = 10.5.
        return NumberFormatter.format(this.maxValue - (((this.maxValue - this.minValue) * ((double) f)) / ((double) i)), this.settings.getPrecise());
    }

    @Override
    public ChartRenderer2.QuoteItem getPopupItem(int i) {
        // The popup reads snapshot ticks from displayData, whereas createDetail reads curve points
        // from data.
        TrendPoint trendPoint = findItemAt(this.displayData, i);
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
            quoteItem.computedAmount = CommonUtils.computeAmount(quoteItem.totalAmount, quoteItem.volume, quoteItem.price, trendPoint.baseValue);
        }
        return quoteItem;
    }

    @Override
    public int getItemCount() {
        // The returned code depends on the active mode. setDecorator and setStyles forward only
        // when their index equals it.
        return isSelected() ? 1002 : isPinned() ? 1003 : isMarked() ? this.type : 1001;
    }

    @Override
    public ChartRenderer2.QuoteItem createDetail(int i) {
        TrendPoint trendPoint = findItemAt(this.data, i);
        ChartRenderer2.QuoteItem quoteItem = new ChartRenderer2.QuoteItem(getPosition());
        quoteItem.pointCount = this.pointCount;
        quoteItem.marketType = this.indicator != null ? this.indicator.marketType : 0;
        quoteItem.precision = this.settings.getPrecise();
        if (trendPoint != null) {
            quoteItem.date = trendPoint.date;
            quoteItem.time = trendPoint.time;
            quoteItem.flagged = trendPoint.flagged;
            quoteItem.prevClose = trendPoint.prevClose;
            // Amount and turnover go to either the flagged fields or the raw fields, never both.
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
    public void drawPanelContent(Canvas canvas, Paint paint, int i, int i2) {
        drawHeaderText(canvas, paint, i);
        drawPriceRange(canvas, paint, this.plotBounds.width(), i2);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int i, int i2) {
        super.drawBackground(canvas, paint, i, i2);
        float scaleMinutes = scaleMinutes(i);
        double scale = getScale(i2);
        if (isVisible2()) {
            drawPriceLine(canvas, paint, scaleMinutes, scale, i2);
        }
        drawTimeAxis(canvas, paint, i);
    }

    @Override
    public void trimRecords(int i) {
        if (isVolumeMode()) {
            Iterator<ChartRenderer> it = this.layers.iterator();
            while (it.hasNext()) {
                it.next().onIndexChanged(i);
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int i, int i2) {
        drawIndicatorValues(canvas, paint, i);
        drawPriceRange(canvas, paint, this.plotBounds.width(), i2);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int i, int i2) {
        // Drawing order is back to front: grid, then lines, bars, layers, labels, and the second
        // curve last.
        float spacing = getSpacing(i);
        double scale = getScale(i2);
        drawGrid(canvas, paint, i, i2);
        drawGridLines(canvas, paint, i, i2);
        if (isLandscape()) {
            drawAverageLine(canvas, paint, this.data, spacing, scale);
        }
        if (isVisible2()) {
            drawLineSeries(canvas, paint, this.data, this.positions, spacing, scale, i2);
        }
        if (isHighlighted()) {
            drawBars(canvas, paint, this.data, spacing, i2);
        }
        for (ChartRenderer next : this.layers) {
            // Alpha is reset before each layer so one layer's alpha does not carry into the next.
            paint.setAlpha(255);
            next.drawChart(canvas, paint, spacing, scale, i, i2);
        }
        drawLabels(canvas, paint, i);
        drawSecondLine(canvas, paint, spacing, i2);
    }

    @Override
    public void setConfig(MarketSnapshot marketSnapshot) {
        double max;
        double min;
        double d2 = this.indicator == null ? 0.0d : this.indicator.preClose;
        double d3 = this.indicator == null ? 0.0d : this.indicator.changeRate;
        this.displayData.clear();
        double d4 = -1.7976931348623157E308d;
        double d5 = Double.MAX_VALUE;
        if (marketSnapshot == null || marketSnapshot.ticks == null) {
            max = -1.7976931348623157E308d;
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
                    trendPoint.prevClose = d2;
                    trendPoint.baseValue = d3;
                    trendPoint.volume = tick.volume;
                    trendPoint.totalAmount = tick.unmatchedVolume;
                    this.displayData.add(trendPoint);
                    d4 = Math.max(d4, tick.price);
                    d5 = Math.min(d5, tick.price);
                }
            }
            max = d4;
            min = d5;
        }
        // No ticks, or only null ticks, collapse the range onto prevClose.
        if (max == -1.7976931348623157E308d || min == Double.MAX_VALUE) {
            max = d2;
            min = max;
        }
        // The range is made symmetric around prevClose only when prevClose is non-zero. Otherwise
        // it keeps the raw tick high and low.
        if (!MathUtils.isZero(d2)) {
            double max2 = Math.max(Math.abs(max - d2), Math.abs(d2 - min));
            max = d2 + max2;
            min = d2 - max2;
        }
        // Unlike computeBounds, a narrow range here is widened by 0.05 from its own ends, not from
        // the reference.
        if (MathUtils.isRangeNarrow(max, min, this.settings.getPrecise())) {
            max = max + 0.05000000074505806d;
            min = min - 0.05000000074505806d;
        }
        double d6 = this.maxValue;
        double d7 = this.minValue;
        this.dataHigh = max;
        // The new bounds are merged with the last setMarkerList bounds, mirroring setMarkerList,
        // so the order of the two calls does not matter.
        this.maxValue = Math.max(max, this.rawHigh);
        this.dataLow = min;
        this.minValue = Math.min(min, this.rawLow);
        if (!MathUtils.minMaxEquals(d6, this.maxValue) || !MathUtils.minMaxEquals(d7, this.minValue)) {
            this.settings.onRangeChanged(this.maxValue, this.minValue);
        }
        if (!MathUtils.isZero(d2)) {
            double d8 = (max - d2) / d2;
            this.rawPercentHigh = d8;
            // percentHigh and percentLow come from setMarkerList. Each side keeps its own value so
            // either call can rebuild the merged percent.
            this.maxPercent = Math.max(d8, this.percentHigh);
            double d9 = (min - d2) / d2;
            this.rawPercentLow = d9;
            this.minPercent = Math.min(d9, this.percentLow);
        }
    }

    @Override
    public void setDecorator(int i, Plate plate) {
        if (i == getItemCount()) {
            for (ChartRenderer detail : this.layers) {
                detail.setDetail(i, plate);
            }
        }
    }

    @Override
    public void setStyles(int i, SparseArray<RawBlob> sparseArray) {
        if (i == getItemCount()) {
            for (ChartRenderer markers : this.layers) {
                markers.setMarkers(i, sparseArray);
            }
        }
    }

    @Override
    public void setValueAt(int i, Object obj) {
        for (ChartRenderer extra : this.layers) {
            extra.setExtra(i, obj);
        }
    }

    @Override
    public boolean hasSameCount(int i, List<GameState> list) {
        boolean hasSameCount = super.hasSameCount(i, list);
        // Layers receive the list only when the base class reports the same count.
        if (hasSameCount) {
            for (ChartRenderer data2 : this.layers) {
                data2.setData(list);
            }
        }
        return hasSameCount;
    }

    @Override
    public void setMarkers(List<Curve> list) {
        Object[] computeBounds = computeBounds(this.pointCount, list, false);
        // The map is emptied before refilling. Points sharing a time keep only the last one put.
        this.pointMap.clear();
        List<TrendPoint> list2 = (List<TrendPoint>) computeBounds[0];
        if (!list2.isEmpty()) {
            for (TrendPoint trendPoint : list2) {
                this.pointMap.put(trendPoint.time, trendPoint);
            }
        }
        // These bounds scale only the second curve in drawSecondLine.
        this.maxVisible = ((Double) computeBounds[1]).doubleValue();
        this.minVisible = ((Double) computeBounds[2]).doubleValue();
    }

    public TrendChart(Context context, ChartRenderer2.ChartCallback cb, int pos, long flags, int i, IndicatorConfig.KlineOverlay[] klineOverlayArr) {
        super(context, cb, pos, flags);
        this.layers = new ArrayList<>();
        this.pointMap = new SparseArray<>();
        // The sentinels make every Math.max and Math.min merge return the other source's value
        // until this source has been set.
        this.dataHigh = -1.7976931348623157E308d;
        this.dataLow = Double.MAX_VALUE;
        this.rawHigh = -1.7976931348623157E308d;
        this.rawLow = Double.MAX_VALUE;
        this.rawPercentHigh = -1.7976931348623157E308d;
        this.rawPercentLow = Double.MAX_VALUE;
        this.percentHigh = -1.7976931348623157E308d;
        this.percentLow = Double.MAX_VALUE;
        this.lastPoint = new PointF();
        this.type = i;
        initLayers(pos, i, klineOverlayArr);
    }

    /**
     * One point, filled from either a curve or a snapshot tick. first marks the first point of a
     * curve, where lines break.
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
