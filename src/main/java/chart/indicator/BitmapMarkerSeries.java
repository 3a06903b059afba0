/*
 * Draws a bitmap marker for each visible entry whose looked-up GameState has fishing.flag1 or
 * fishing.flag2 set. setOverlays turns each Metrics into a MarkerEntry keyed by its rank, with
 * ratioY and ratioZ as high and low. drawChart walks the callback's display range, looks each key
 * up in sparseItems, and passes all collected MarkerInfo objects to ChartRenderer.drawLabels in
 * one call. Entries flagged hidden by onIndexChanged are treated as having no data.
 */
package chart.indicator;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.Color2;
import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.List;

public class BitmapMarkerSeries extends ChartRenderer<BitmapMarkerSeries.MarkerEntry> {
    /**
     * Decoded from Color2.indicator_signal_marker the first time an entry qualifies, then shared
     * by every MarkerInfo on this and later draws.
     */
    private Bitmap markerBitmap;

    public BitmapMarkerSeries(Context context, ChartRenderer.Callback callback, int chartId) {
        super(context, callback, chartId);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float width, double ratio, int left, int top) {
        // With no lookup data no entry can qualify, so the marker list is never built.
        if (sparseItems.size() == 0) {
            return;
        }
        List<ChartRenderer.MarkerInfo> markers = new ArrayList<>();
        // Half a slot width; slot index 2 with width 10 spans 20 to 30, so its marker is centred
        // at 25.
        float itemWidth = width / 2;
        paint.setStrokeWidth(3);
        int start = callback.getDisplayStartIndex();
        int end = callback.getDisplayEndIndex();
        for (int i = start;i < end;i ++) {
            MarkerEntry item = items.get(i);
            GameState data = item.hidden ? null : sparseItems.get(item.key);
            if (data == null || data.fishing == null || !(data.fishing.flag1 || data.fishing.flag2)) {
                continue;
            }
            float index = i - start;
            float centerX = index * width + itemWidth;
            MarkerInfo markerInfo = new MarkerInfo(centerX, ChartRenderer2.ChartColors.getMarkerColor(context));
            // Y grows downward from the chart maximum: with max 100, high 80 and ratio 2, bottomY
            // is 40.
            markerInfo.bottomY = (float)((callback.getMaxValue() - item.high) * ratio);
            markerInfo.topY = (float)((callback.getMaxValue() - item.low) * ratio);
            if (markerBitmap == null) {
                markerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.indicator_signal_marker);
            }
            markerInfo.icon = markerBitmap;
            markers.add(markerInfo);
        }
        ChartRenderer.drawLabels(canvas, paint, left, top, markers);
    }

    // Marks the last entries as hidden so they are no longer drawn.
    @Override
    public void onIndexChanged(int index) {
        // With 10 entries and index 3, indices 7 to 9 are hidden; an index at or above the size
        // hides all of them, and 0 or less hides none.
        for (int i = Math.max(0, items.size() - index);i < items.size();i ++) {
            items.get(i).hidden = true;
        }
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        super.setOverlays(items);
        // A null list leaves the previous entries in place, after the superclass has been given
        // it.
        if (items == null) {
            return;
        }
        this.items.clear();
        for (int i = 0;i < items.size();i ++) {
            Metrics item = items.get(i);
            MarkerEntry entry = new MarkerEntry();
            entry.key = item.rank;
            entry.high = item.ratioY;
            entry.low = item.ratioZ;
            this.items.add(entry);
        }
    }

    /**
     * Key selects the GameState in sparseItems; hidden is only ever set by onIndexChanged and is
     * reset when setOverlays rebuilds the list.
     */
    final class MarkerEntry {
        int key;
        double high;
        double low;
        boolean hidden;
    }
}
