/*
 * Draws up and down signal markers for visible points that have a matching GameState with raid
 * flags. setOverlays fills items with one SignalPoint per Metrics, keeping its rank, ratioY and
 * ratioZ. drawChart looks up sparseItems by that rank, picks each marker's color and icon from the
 * raid flags and value1, and hands all collected markers to ChartRenderer.drawLabels in one call.
 * Icons are decoded on first need and then reused across draws.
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

public class BuySellIndicator extends ChartRenderer<BuySellIndicator.SignalPoint> {
    private int upColor;
    private int downColor;
    private Bitmap bitmapLargeUp;
    private Bitmap bitmapLargeDown;
    private Bitmap bitmapSmallUp;
    private Bitmap bitmapSmallDown;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param callback 回调接口
     * @param viewType 视图类型
     */
    public BuySellIndicator(Context context, Callback callback, int viewType) {
        super(context, callback, viewType);
        upColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalUpColor);
        downColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalDownColor);
    }


    @Override
    public void drawChart(Canvas canvas, Paint paint, float unit, double baseY, int padTop, int padBottom) {
        // With no GameState entries there is nothing to mark.
        if (sparseItems.size() == 0) {
            return;
        }
        ArrayList<MarkerInfo> signals = new ArrayList<>();
        float offsetX = (float) unit / 2F;
        paint.setStrokeWidth(3F);

        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();

        for (int i = startIndex; i < endIndex; i++) {
            SignalPoint signal = items.get(i);
            GameState metrics = this.sparseItems.get(signal.rank);
            if(metrics == null){
                continue;
            }
            GameState.CountFlags countFlags = metrics.raid;
            if(countFlags == null){
                continue;
            }
            // Position is relative to the first visible point: unit 10 and the fourth visible
            // point give x = 35.
            float x = unit * (i - startIndex) + offsetX;
            MarkerInfo markerInfo = null;
            // flag1 wins when both flags are set. The icon thresholds differ: value1 of 3 gives a
            // small up icon but a large down icon, while 4 gives large icons in both directions.
            if(countFlags.flag1){
                markerInfo = new MarkerInfo(x, upColor);
                if(metrics.raid.value1 > 3){
                    if (this.bitmapLargeUp == null) {
                        this.bitmapLargeUp = BitmapFactory.decodeResource(context.getResources(), Color2.signalLargeUp);
                    }
                    markerInfo.icon = bitmapLargeUp;
                }else{
                    if (this.bitmapSmallUp == null) {
                        this.bitmapSmallUp = BitmapFactory.decodeResource(context.getResources(), Color2.signalSmallUp);
                    }
                    markerInfo.icon = bitmapSmallUp;
                }
            }else if(countFlags.flag2){
                markerInfo = new MarkerInfo(x, downColor);
                if(metrics.raid.value1 >= 3){
                    if (this.bitmapLargeDown == null) {
                        this.bitmapLargeDown = BitmapFactory.decodeResource(context.getResources(), Color2.signalLargeDown);
                    }
                    markerInfo.icon = bitmapLargeDown;
                }else{
                    if (this.bitmapSmallDown == null) {
                        this.bitmapSmallDown = BitmapFactory.decodeResource(context.getResources(), Color2.signalSmallDown);
                    }
                    markerInfo.icon = bitmapSmallDown;
                }
            }
            if(markerInfo != null){
                // anchorTop is true for up markers, false for down markers.
                markerInfo.anchorTop = metrics.raid.flag1;
                // ratioY sets the bottom and ratioZ the top of the marker, both mapped as (max -
                // value) * baseY.
                markerInfo.bottomY = (float) ((callback.getMaxValue() - signal.ratioY) * baseY);
                markerInfo.topY = (float) ((callback.getMaxValue() - signal.ratioZ) * baseY);
                signals.add(markerInfo);
            }
        }
        // Markers are collected first and drawn together in one call with padTop and padBottom.
        ChartRenderer.drawLabels(canvas, paint, padTop, padBottom, signals);
    }

    @Override
    public void setOverlays(List<Metrics> metricsList) {
        super.setOverlays(metricsList);
        // Cleared even for a null list, so a null input leaves no markers. items keeps the input
        // order, and drawChart reads it by the same index it uses for the visible range.
        items.clear();
        if (metricsList != null) {
            for (Metrics metrics : metricsList) {
                SignalPoint signal = new SignalPoint(metrics.rank, metrics.ratioY, metrics.ratioZ);
                items.add(signal);
            }
        }
    }

    /**
     * Copies from a Metrics entry only the fields drawChart reads.
     */
    static final class SignalPoint {
        int rank;
        double ratioY;
        double ratioZ;

        public SignalPoint(int rank, double ratioY, double ratioZ) {
            this.rank = rank;
            this.ratioY = ratioY;
            this.ratioZ = ratioZ;
        }
    }
}
