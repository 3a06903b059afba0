/*
 * For each visible bar whose GameState in sparseItems has flags, builds one marker with an alert,
 * up or down bitmap and the bar's high and low screen positions. It then hands all markers to
 * ChartRenderer.drawLabels to draw. setOverlays turns each Metrics into a BarPoint whose index is
 * the bar's rank, and drawChart looks up sparseItems with that index.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;

import model2.GameState;
import model2.Metrics;

import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class KlineSignalOverlay extends ChartRenderer<KlineSignalOverlay.BarPoint> {

    private Bitmap alertBitmap;
    private Bitmap upBitmap;
    private Bitmap downBitmap;
    private int topY;
    private int bottomY;

    /**
     * topY and bottomY are filled with resource colours and passed as the second MarkerInfo
     * argument.
     */
    public KlineSignalOverlay(Context context, Callback callback, int type) {
        super(context, callback, type);
        topY = ResourceUtils.getColor(context, MarketUiResourceIds.signalUp);
        bottomY = ResourceUtils.getColor(context, MarketUiResourceIds.signalDown);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double util, int width, int height) {
        if (sparseItems.size() == 0) {
            return;
        }
        List<MarkerInfo> markers = new ArrayList<>();
        float hw = itemWidth / 2;
        paint.setStrokeWidth(3);
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        // The display end index is exclusive.
        for (int i = startIndex; i < endIndex; i++) {
            BarPoint item = items.get(i);
            GameState state = sparseItems.get(item.index);
            if (state == null || state.flags == null) {
                continue;
            }
            GameState.ToggleFlags extra;
            float x;
            extra = state.flags;
            // x is the centre of the bar's column, measured from the first visible bar.
            x = (i - startIndex) * itemWidth + hw;
            MarkerInfo info = null;
            // A positive count wins over active, and active wins over visible. Example: count 2
            // with visible set gives the alert icon with anchorTop false.
            if (extra.count > 0) {
                info = new MarkerInfo(x, topY);
                if (alertBitmap == null) {
                    alertBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalAlert);
                }
                info.icon = alertBitmap;
            } else if (extra.active) {
                info = new MarkerInfo(x, topY);
                if (upBitmap == null) {
                    upBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalUp);
                }
                info.icon = upBitmap;
            } else if (extra.visible) {
                info = new MarkerInfo(x, bottomY);
                if (downBitmap == null) {
                    downBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalDown);
                }
                info.icon = downBitmap;
            }
            if (info != null) {
                info.anchorTop = !extra.visible;
                // Both positions use the chart mapping (max - value) * util: bottomY comes from
                // high and topY from low.
                info.bottomY = (float) ((callback.getMaxValue() - item.high) * util);
                info.topY = (float) ((callback.getMaxValue() - item.low) * util);
                markers.add(info);
            }
        }
        ChartRenderer.drawLabels(canvas, paint, width, height, markers);
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        super.setOverlays(items);
        // A null list returns before clearing, so the previous bars stay in place.
        if (items == null) {
            return;
        }
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            Metrics item = items.get(i);
            BarPoint point = new BarPoint();
            point.index = item.rank;
            point.high = item.ratioY;
            point.low = item.ratioZ;
            this.items.add(point);
        }
    }

    /**
     * Keeps the rank, used as the sparseItems key, and the ratioY and ratioZ values of one bar.
     */
    final class BarPoint {
        int index;
        double high;
        double low;
    }
}
