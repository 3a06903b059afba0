/*
 * Computes a volume ratio, an active flag and a strength for each item from flow amounts, marks
 * active items with an icon, and shows the three values as labels. setOverlays must run first: it
 * builds VolumePoints and indexes them by rank in pointsByDate. setLines then matches each line to
 * a point through its date key, fills in ratio, active and strength, and records matched points in
 * selectedPoints, which drawChart and getLabels read. Items hidden by onIndexChanged are skipped
 * when drawing and labelling.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Blank;
import model2.Group2;
import model2.Metrics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VolumeRatioSeries extends app.chart4.ChartRenderer<VolumeRatioSeries.VolumePoint> {
    private int lineColor;
    private int upColor;
    private int downColor;

    private Bitmap markerBitmap;

    /**
     * Rebuilt by setOverlays. setLines looks points up here with the integer built from each
     * line's date, so only points whose rank equals that integer are matched.
     */
    public final SparseArray<VolumePoint> pointsByDate = new SparseArray<>();
    /**
     * Holds the points setLines matched, under the same key, and only these are drawn or labelled.
     * It is cleared at the start of each non-empty setLines call.
     */
    public final SparseArray<VolumePoint> selectedPoints = new SparseArray<>();

    public VolumeRatioSeries(Context context, app.chart4.ChartRenderer.Callback callback, int dataType) {
        super(context, callback, dataType);
        upColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.volumeRatioUpColor);
        lineColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.volumeRatioLineColor);
        downColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.volumeRatioDownColor);
    }

    /**
     * Nothing is drawn until setLines has matched at least one point. After that, only active
     * points get the icon, spanning from the point's low value to its high value.
     */
    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double rowHeight, int top, int bottom) {
        if (selectedPoints.size() == 0) {
            return;
        }
        paint.setStrokeWidth(3f);
        paint.setColor(this.lineColor);
        ArrayList<app.chart4.ChartRenderer.MarkerInfo> list = new ArrayList<>();
        float itemOffset = itemWidth / 2;
        int startIndex = this.callback.getDisplayStartIndex();
        int endIndex = this.callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            VolumePoint point1 = this.items.get(i);
            VolumePoint point2 = point1.hidden ? null : selectedPoints.get(point1.index);
            if (point2 != null) {
                float centerX = (i - startIndex) * itemWidth;

                if (point2.active) {
                    app.chart4.ChartRenderer.MarkerInfo markerInfo = new app.chart4.ChartRenderer.MarkerInfo(centerX + itemOffset, lineColor);
                    markerInfo.bottomY = (float) ((callback.getMaxValue() - point2.low) * rowHeight);
                    markerInfo.topY = (float) ((callback.getMaxValue() - point2.high) * rowHeight);
                    if (markerBitmap == null) {
                        markerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.volumeRatioIcon);
                    }
                    markerInfo.icon = markerBitmap;
                    list.add(markerInfo);
                }
            }
        }
        app.chart4.ChartRenderer.drawLabels(canvas, paint, top, bottom, list);
    }

    /**
     * Shows ratio, active as 1 or 0, and strength, in upColor, lineColor and downColor. Each arrow
     * compares with the previous item, so no arrow appears at index 0, and a hidden or unmatched
     * item shows "--" for all three values.
     */
    @Override
    public ChartRenderer.LabelSet getLabels(int index, int valueDecimalCount) {
        VolumePoint selectedPoint = index < 0 ? null : items.get(index);
        VolumePoint lastSelectedPoint = index < 0 ? null : items.get(Math.max(0, index - 1));
        VolumePoint selectedPoint2 = selectedPoint == null || selectedPoint.hidden ? null : selectedPoints.get(selectedPoint.index);
        VolumePoint lastSelectedPoint2 = lastSelectedPoint == null || lastSelectedPoint.hidden ? null : selectedPoints.get(lastSelectedPoint.index);
        Bitmap progressBitmap1 = null;
        Bitmap progressBitmap2 = null;
        Bitmap progressBitmap3 = null;
        if (selectedPoint2 != null && lastSelectedPoint2 != null) {
            int increase1 = app.util.MathUtils.compare(selectedPoint2.ratio, lastSelectedPoint2.ratio);
            if (increase1 > 0) {
                progressBitmap1 = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (increase1 < 0) {
                progressBitmap1 = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }
            // active is compared as 1 or 0, so an item turning active gets a rise arrow and one
            // turning inactive gets a fall arrow.
            int increase2 = app.util.MathUtils.compareLong(selectedPoint2.active ? 1L : 0L, lastSelectedPoint2.active ? 1L : 0L);
            if (increase2 > 0) {
                progressBitmap2 = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (increase2 < 0) {
                progressBitmap2 = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }
            int increase3 = app.util.MathUtils.compare(selectedPoint2.strength, lastSelectedPoint2.strength);
            if (increase3 > 0) {
                progressBitmap3 = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (increase3 < 0) {
                progressBitmap3 = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }
        }
        LabelSet ttmLabels = new LabelSet(new String[] {
                context.getString(MarketUiStrings.volumeRatioLabel, selectedPoint2 == null ? "--" : com.velrodor.base.utils.NumberFormatter.format(selectedPoint2.ratio, valueDecimalCount)),
                context.getString(MarketUiStrings.volumeRatioActiveLabel, selectedPoint2 == null ? "--" : com.velrodor.base.utils.NumberFormatter.format(selectedPoint2.active ? 1.0 : 0.0, valueDecimalCount)),
                context.getString(MarketUiStrings.volumeRatioStrengthLabel, selectedPoint2 == null ? "--" : com.velrodor.base.utils.NumberFormatter.format(selectedPoint2.strength, valueDecimalCount)) }, new int[] { upColor, lineColor, downColor }, new Bitmap[] { progressBitmap1, progressBitmap2, progressBitmap3 });
        return ttmLabels;
    }

    /**
     * Hides the last endIndex items, starting no lower than 0, and never clears the flag; only
     * setOverlays resets it, by building new points.
     */
    @Override
    public void onIndexChanged(int endIndex) {
        for (int i = Math.max(0, this.items.size() - endIndex); i < this.items.size(); i++) {
            VolumePoint point = this.items.get(i);
            point.hidden = true;
        }
    }

    /**
     * A null list leaves items and pointsByDate unchanged. If two entries share a rank, both stay
     * in items but pointsByDate keeps only the last.
     */
    @Override
    public void setOverlays(List<Metrics> points) {
        super.setOverlays(points);
        if (points == null) {
            return;
        }
        this.items.clear();
        pointsByDate.clear();
        for (int i = 0; i < points.size(); i++) {
            Metrics p = points.get(i);
            VolumePoint point = new VolumePoint();
            point.index = p.rank;
            point.low = p.ratioY;
            point.high = p.ratioZ;
            point.close = p.ratioW;
            pointsByDate.put(point.index, point);
            this.items.add(point);
        }
    }

    /**
     * A null or empty list leaves selectedPoints as it was. lastClose carries the close of the
     * previous matched line, so each point is compared with the one before it.
     */
    @Override
    public void setLines(List<Group2> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        this.selectedPoints.clear();
        double lastClose = 0;
        for (int i = 0; i < lines.size(); i++) {
            Group2 line = lines.get(i);
            Blank ext = line.first;
            // the time (type) is in seconds and is scaled to milliseconds before being formatted to the
            // date key.
            int index = Integer.parseInt(app.util.DateFormats.dateKeyFormat.format(new Date(line.type * 1000L)));
            // A line whose date key matches no point, or whose first is null, is skipped without
            // updating lastClose.
            VolumePoint point = this.pointsByDate.get(index);
            if (ext == null || point == null) {
                continue;
            }
            if (i == 0) {
                lastClose = point.close;
            }
            // share of the first four amounts in the sum of all eight
            double upVolume = (ext.hugeIn + ext.largeIn) / 100.0;
            double downVolume = (ext.hugeOut + ext.largeOut) / 100.0;
            double bVolume = (ext.hugeIn + ext.hugeOut + ext.largeIn + ext.largeOut + ext.mediumIn + ext.mediumOut + ext.smallIn + ext.smallOut) / 100.0;
            // The divisions by 100 cancel in the ratio and matter only for the zero check. For
            // example, 300, 200, 100 and 100 in the first four amounts and 300 in the rest give
            // 700 / 1000 = 0.7, while all-zero amounts give 0.
            point.ratio = bVolume == 0 ? 0 : (upVolume + downVolume) / bVolume;
            // Active needs a ratio above 0.5 and a close more than 9.5% above the previous close.
            // A move from 10.00 to 10.96 gives 1.096 and qualifies; 10.95 gives 1.095 and does
            // not.
            point.active = point.ratio > 0.5 && lastClose != 0 && (point.close / lastClose) > 1.095;
            int registerRank = countRecentFlags(i, point.active);
            // Strength is 0.8 when the count is 1, 0.6 when it is 2, and 0.2 for any other count,
            // including 0. Inactive points get 0.
            point.strength = point.active ? registerRank == 1 ? 0.8 : registerRank == 2 ? 0.6 : 0.2 : 0;
            // The point is stored after the count, so countRecentFlags sees only earlier matched
            // points and adds the current one through its active argument.
            selectedPoints.put(point.index, point);
            lastClose = point.close;
        }
    }

    // counts active points among the 19 items before upLimit, plus the current one
    private int countRecentFlags(int upLimit, boolean active) {
        // Returns 0 without adding the current flag when nothing is stored yet or upLimit exceeds
        // the item count, so the first line always counts 0. The size check also keeps items.get
        // below in range.
        if (selectedPoints.size() == 0 || items.size() < upLimit) {
            return 0;
        }
        int result = 0;
        // upLimit is a position in the lines list, used here as a position in items. The window
        // starts at 0 when upLimit is under 19 and at upLimit - 19 otherwise, so upLimit 25 scans
        // items 6 to 24.
        for (int i = upLimit < 19 ? 0 : upLimit - 19; i < upLimit; i++) {
            VolumePoint point1 = items.get(i);
            VolumePoint point2 = point1 == null ? null : selectedPoints.get(point1.index);
            if (point2 == null) {
                continue;
            }
            result += point2.active ? 1 : 0;
        }
        result += active ? 1 : 0;
        return result;
    }

    /**
     * hidden is set by onIndexChanged. ratio, strength and active are filled by setLines and keep
     * their defaults on points it does not match.
     */
    final class VolumePoint {
        int index;
        double low;
        double high;
        double close;
        double ratio;
        double strength;
        boolean active;
        boolean hidden;
    }
}
