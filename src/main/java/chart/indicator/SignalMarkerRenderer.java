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

/**
 * Places an up or down arrow icon at each visible bar whose GameState.pvp has buy or sell set (the
 * B and S fields of index type 47). Buy is checked first and wins when both are set.
 */
public class SignalMarkerRenderer extends ChartRenderer<SignalMarkerRenderer.Marker> {
    /**
     * Holds a color for up markers, not a position; downArrowY likewise holds the color for down
     * markers.
     */
    private int upArrowY;

    private int downArrowY;

    private Bitmap upArrowIcon;

    private Bitmap downArrowIcon;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 数据位置等的回调接口
     * @param mode     渲染模式
     */
    public SignalMarkerRenderer(Context context, Callback callback, int mode) {
        super(context, callback, mode);
        upArrowY = ResourceUtils.getColor(context, MarketUiResourceIds.signal_marker_up_color);
        downArrowY = ResourceUtils.getColor(context, MarketUiResourceIds.signal_marker_down_color);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float barSize, double ratio, int width, int height) {
        if (sparseItems.size() == 0) {
            return;
        }

        ArrayList<MarkerInfo> markers = new ArrayList<>();
        float halfBarSize = barSize / 2;
        paint.setStrokeWidth(3f);
        int startIndex = callback.getDisplayStartIndex();
        for (int i = startIndex, endIndex = callback.getDisplayEndIndex(); i < endIndex; i++) {
            Marker item = items.get(i);
            GameState gc = sparseItems.get(item.rank);
            if (gc != null && gc.pvp != null) {
                float startX = ((i - startIndex) * barSize) + halfBarSize;
                MarkerInfo markerInfo = null;
                if (gc.pvp.buy) {
                    markerInfo = new MarkerInfo(startX, upArrowY);
                    if (upArrowIcon == null) {
                        // Icons are decoded on first use and reused in later frames.
                        upArrowIcon = BitmapFactory.decodeResource(context.getResources(), Color2.signal_marker_up_icon);
                    }
                    markerInfo.icon = upArrowIcon;
                } else if (gc.pvp.sell) {
                    markerInfo = new MarkerInfo(startX, downArrowY);
                    if (downArrowIcon == null) {
                        downArrowIcon = BitmapFactory.decodeResource(context.getResources(), Color2.signal_marker_down_icon);
                    }
                    markerInfo.icon = downArrowIcon;
                }

                if (markerInfo != null) {
                    markerInfo.anchorTop = gc.pvp.buy;
                    // y1 and y2 use the chart's own scale, (maxValue - value) * ratio, with y
                    // growing downward. As drawLabels reads them, topY is the low's y (up icons
                    // hang below it) and bottomY the high's (down icons stand above it).
                    markerInfo.topY = (float) ((callback.getMaxValue() - item.ratioZ) * ratio);
                    markerInfo.bottomY = (float) ((callback.getMaxValue() - item.ratioY) * ratio);
                    markers.add(markerInfo);
                }
            }
        }
        ChartRenderer.drawLabels(canvas, paint, width, height, markers);
    }

    @Override
    public void setOverlays(List<Metrics> metrics) {
        super.setOverlays(metrics);
        // Items are cleared before the null check, so a null list leaves no markers. Elements must
        // be non-null.
        items.clear();
        if (metrics != null) {
            for (Metrics item : metrics) {
                items.add(new Marker(item.rank, item.ratioY, item.ratioZ));
            }
        }
    }

    static final class Marker {
        int rank;
        double ratioY;
        double ratioZ;
        public Marker(int rank, double ratioY, double ratioZ) {
            this.rank = rank;
            this.ratioY = ratioY;
            this.ratioZ = ratioZ;
        }
    }
}
