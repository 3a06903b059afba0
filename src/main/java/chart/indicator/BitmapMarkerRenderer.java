/*
 * Draws bitmap markers over the visible bars of a chart. For each visible index the entry is
 * mapped to a state through its rank, and a marker is added when the state's flag1 is set (above)
 * or its flag2 is set (below). Each marker is placed at the bar's center x, between the screen y
 * of the entry's ratioY and ratioZ. All markers are drawn in one call and then handed back to a
 * shared pool, so none may be kept past a draw.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.async.LoaderCache;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2.Icon;
import com.velrodor.sdk.marketui.Color2;
import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.List;

public class BitmapMarkerRenderer extends ChartRenderer<Metrics> {

    /**
     * Pool of reusable Icon objects whose loader creates plain new Icon instances; drawMarkers
     * puts back every one it takes.
     */
    private LoaderCache<Icon> markerPool = new LoaderCache<>(200, new LoaderCache.Loader<Icon>() {
        @Override
        public Icon load() {
            return new Icon();
        }
    });
    /**
     * Both bitmaps are decoded on the first marker of their kind and reused for every later draw.
     */
    private Bitmap upIcon;
    private Bitmap downIcon;

    public BitmapMarkerRenderer(Context context, Callback callback, int padHeight) {
        super(context, callback, padHeight);
    }

    private void drawMarkers(Canvas canvas, Paint paint, float columnWidth, double scaleVertical, int barSpacing, int chartWidth) {
        float halfBarW = columnWidth / 2f;
        double maxVal = callback.getMaxValue();
        int firstItem = callback.getDisplayStartIndex();
        int lastItem = callback.getDisplayEndIndex();

        ArrayList<Icon> icons = new ArrayList<>();
        for (int i = firstItem; i < lastItem; ++i) {
            Metrics status = items.get(i);
            if (status == null) continue;
            GameState state = sparseItems.get(status.rank);
            if (state == null) continue;
            GameState.PairFlagsB vendors = state.vendors;
            if (vendors == null) continue;
            // Column center counted from the first visible item, e.g. columnWidth 10, firstItem 5
            // and i 7 give 5 + 10 * 2 = 25.
            float centerX = halfBarW + columnWidth * (i - firstItem);
            // Larger values map to smaller y, e.g. scaleVertical 2, maxVal 100 and ratioY 90 give
            // 20.
            float top = (float) (scaleVertical * (maxVal - status.ratioY)); // top
            float bottom = (float) (scaleVertical * (maxVal - status.ratioZ)); // bottom

            // up
            if (vendors.flag1) {
                Icon upMarker = markerPool.get();
                if (upIcon == null) {
                    upIcon = BitmapFactory.decodeResource(context.getResources(), Color2.upMarker);
                }
                upMarker.bitmap = upIcon;
                upMarker.x = centerX;
                upMarker.color = QuoteFormatter.getUpColor(context);
                upMarker.above = true;
                upMarker.lineY = top;
                upMarker.edgeY = bottom;
                icons.add(upMarker);
            }

            // down
            if (vendors.flag2) {
                Icon downMarker = markerPool.get();
                if (downIcon == null) {
                    downIcon = BitmapFactory.decodeResource(context.getResources(), Color2.downMarker);
                }
                downMarker.bitmap = downIcon;
                downMarker.x = centerX;
                downMarker.color = QuoteFormatter.getDownColor(context);
                // Both markers share the same top and bottom; only the above flag, bitmap and
                // color tell them apart.
                downMarker.above = false;
                downMarker.lineY = top;
                downMarker.edgeY = bottom;
                icons.add(downMarker);
            }


        }

        // Markers go back to the pool only after this call, so their fields stay intact while
        // drawn.
        SessionUtils.drawBitmapMarkers(canvas, paint, barSpacing, chartWidth, icons);
        for (Icon m : icons) {
            markerPool.put(m);
        }
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float columnWidth, double scaleVertical, int barSpacing, int chartWidth) {
        // Nothing to draw without items or without any states to look up.
        if (items.isEmpty() || sparseItems.size() <= 0) return;
        drawMarkers(canvas, paint, columnWidth, scaleVertical, barSpacing, chartWidth);
    }

    @Override
    public void setOverlays(List<Metrics> overlays) {
        super.setOverlays(overlays);
        // Replaces the item list rather than appending to it; a null list leaves it empty.
        items.clear();
        if (overlays != null) items.addAll(overlays);
    }

}
