/*
 * Draws a band indicator from the gems data of each visible entry: a short horizontal tick per
 * slot for value1 and value2, a polyline through value5 and, where value6 is non-zero, a second
 * polyline through value6. It also adds an up or down bitmap marker when value3 or value4 is
 * positive. onReset scans the callback's display range for the bounds, which drawChart then maps
 * to Y through callback.getMaxValue() and ratio. drawChart carries the previous slot's points in
 * lastUpPoint and lastDownPoint to join segments. getLabels formats the four values for a selected
 * index, and setOverlays copies the Metrics list as given.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class DualLineMarkerSeries extends ChartRenderer<Metrics> {
    /**
     * Filled on first demand by loadUpMarkerBitmap and loadDownMarkerBitmap, then reused on later
     * frames.
     */
    private Bitmap upMarkerBitmap;
    private Bitmap downMarkerBitmap;
    /**
     * Kept as fields, so they outlive each drawChart call; because the first drawn slot never
     * reads them, values left from an earlier frame are not used.
     */
    private PointF lastUpPoint = new PointF();
    private PointF lastDownPoint = new PointF();
    private int lineColorA;
    private int lineColorB;
    private int lineColorC;
    private int lineColorD;
    /**
     * Both hold colour ints read from resources and are passed as the colour argument of
     * MarkerInfo.
     */
    private int upMarkerY;
    private int downMarkerY;

    public DualLineMarkerSeries(Context context, ChartRenderer.Callback callback, int chartId) {
        super(context, callback, chartId);
        lineColorA = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_upper_band_color);
        lineColorB = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_lower_band_color);
        lineColorC = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_xxma_color);
        lineColorD = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_if_color);
        upMarkerY = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_up_marker_color);
        downMarkerY = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_down_marker_color);
    }

    private Bitmap loadUpMarkerBitmap() {
        if (upMarkerBitmap == null) {
            upMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.indicator_up_marker);
        }
        return upMarkerBitmap;
    }

    private Bitmap loadDownMarkerBitmap() {
        if (downMarkerBitmap == null) {
            downMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.indicator_down_marker);
        }
        return downMarkerBitmap;
    }

    @Override
    public ChartRenderer.Bounds onReset() {
        int start = callback.getDisplayStartIndex();
        int end = callback.getDisplayEndIndex();
        // Starts inverted so the first value seen replaces both; if no entry in range has gems
        // data, the bounds come back as -MAX_VALUE and MAX_VALUE.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            Metrics item = items.get(i);
            if (item != null) {
                GameState data = sparseItems.get(item.rank);
                if (data != null && data.gems != null) {
                    // Only value1, value2 and value5 feed the bounds; value6 does not.
                    maxValue = MathUtils.max(maxValue, data.gems.value1, data.gems.value2, data.gems.value5);
                    minValue = MathUtils.min(minValue, data.gems.value1, data.gems.value2, data.gems.value5);
                }
            }
        }
        return new ChartRenderer.Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float width, double ratio, int left, int top) {
        // The zoom value serves as a horizontal inset, so each tick is shortened by half of it at
        // both ends.
        float lineGap = callback.getZoom();
        float itemWidth = width / 2;
        double maxValue = callback.getMaxValue();
        List<ChartRenderer.MarkerInfo> markers = new ArrayList<>();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        boolean isFirstItem = true;
        int start = callback.getDisplayStartIndex();
        int end = callback.getDisplayEndIndex();
        for (int i = start;i < end;i ++) {
            Metrics item = items.get(i);
            if (item == null) {
                continue;
            }
            GameState data = sparseItems.get(item.rank);
            if (data == null || data.gems == null) {
                continue;
            }
            float index = i - start;
            float x = index * width;
            float centerX = x + itemWidth;
            // With max 50, value1 45 and ratio 4, this tick is drawn at y 20.
            float centerY0 = (float)((maxValue - data.gems.value1) * ratio);
            paint.setColor(lineColorA);
            canvas.drawLine(x + lineGap / 2, centerY0, x + width - lineGap / 2, centerY0, paint);

            float centerY1 = (float)((maxValue - data.gems.value2) * ratio);
            paint.setColor(lineColorB);
            canvas.drawLine(x + lineGap / 2, centerY1, x + width - lineGap / 2, centerY1, paint);

            boolean hasIntersection = false;
            float centerY2 = (float)((maxValue - data.gems.value5) * ratio);
            float centerY3 = centerY2;
            // A value6 of zero counts as absent; centerY3 then stays equal to centerY2, so
            // lastDownPoint still gets a point.
            if (!MathUtils.isEqual(data.gems.value6, 0)) {
                hasIntersection = true;
                centerY3 = (float)((maxValue - data.gems.value6) * ratio);
            }
            // The first drawable slot has no predecessor, so it gets a dot of radius 1.5 instead
            // of a segment; skipped slots do not reset this flag, so the lines bridge across gaps.
            if (isFirstItem) {
                paint.setColor(lineColorC);
                canvas.drawCircle(centerX, centerY2, 1.5f, paint);
                if (hasIntersection) {
                    paint.setColor(lineColorD);
                    canvas.drawCircle(centerX, centerY3, 1.5f, paint);
                }

                isFirstItem = false;
            } else {
                paint.setColor(lineColorC);
                canvas.drawLine(lastUpPoint.x, lastUpPoint.y, centerX, centerY2, paint);
                // If the previous slot had no value6, this segment starts from that slot's value5
                // point.
                if (hasIntersection) {
                    paint.setColor(lineColorD);
                    canvas.drawLine(lastDownPoint.x, lastDownPoint.y, centerX, centerY3, paint);
                }
            }

            lastUpPoint.set(centerX, centerY2);
            lastDownPoint.set(centerX, centerY3);

            MarkerInfo markerInfo = null;
            // value3 is checked first, so a slot carries at most one marker even when both values
            // are positive; up markers are anchored to the top.
            if (data.gems.value3 > 0) {
                markerInfo = new MarkerInfo(centerX, upMarkerY);
                markerInfo.icon = loadUpMarkerBitmap();
                markerInfo.anchorTop = true;
            } else if (data.gems.value4 > 0) {
                markerInfo = new MarkerInfo(centerX, downMarkerY);
                markerInfo.icon = loadDownMarkerBitmap();
                markerInfo.anchorTop = false;
            }
            if (markerInfo != null) {
                // The marker's vertical extent comes from the Metrics' ratioY and ratioZ, not from
                // the gems values.
                markerInfo.bottomY = (float)((maxValue - item.ratioY) * ratio);
                markerInfo.topY = (float)((maxValue - item.ratioZ) * ratio);
                markers.add(markerInfo);
            }
        }

        // Markers are drawn in one pass after all the lines, so they sit on top of them.
        ChartRenderer.drawLabels(canvas, paint, left, top, markers);
    }

    @Override
    public ChartRenderer.LabelSet getLabels(int selection, int sequence) {
        // A negative selection, a missing GameState or missing gems shows -- in every slot; the
        // four colours pair with the four strings by position.
        Metrics item = selection < 0 ? null : items.get(selection);
        GameState data = item == null ? null : sparseItems.get(item.rank);
        return new ChartRenderer.LabelSet(
                new String[] {
                        "上沿:" + (data == null || data.gems == null ? "--" : NumberFormatter.format(data.gems.value1, sequence)),
                        "下沿:" + (data == null || data.gems == null ? "--" : NumberFormatter.format(data.gems.value2, sequence)),
                        "XXMA:" + (data == null || data.gems == null ? "--" : NumberFormatter.format(data.gems.value5, sequence)),
                        "IF:" + (data == null || data.gems == null ? "--" : NumberFormatter.format(data.gems.value6, sequence)),
                },
                new int[] {
                        lineColorA,
                        lineColorB,
                        lineColorC,
                        lineColorD
                }
        );
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        super.setOverlays(items);
        // Cleared even when items is null, so a null list empties this renderer.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }
}
