/*
 * Draws a labeled icon at the bottom of the chart under each visible point that has a GameState
 * for its rank, plus a dashed line from the point's ratioZ level down to the icon. setOverlays
 * fills items with one MarkerPoint per Metrics in order. drawChart reads them for the visible
 * range, decoding the icon once and reusing it.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;

import java.util.List;

public class MarkerIndicator extends ChartRenderer<MarkerIndicator.MarkerPoint> {
    /**
     * Opaque white for the label text.
     */
    private int textColor = 0xFFFFFFFF;
    private int lineColor;
    private Bitmap marker;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param callback 回调接口
     * @param viewType 视图类型
     */
    public MarkerIndicator(Context context, Callback callback, int viewType) {
        super(context, callback, viewType);
        lineColor = ResourceUtils.getColor(context, MarketUiResourceIds.markerLineColor);
    }


    @Override
    public void drawChart(Canvas canvas, Paint paint, float unit, double baseY, int padTop, int padBottom) {
        // No GameState entries means no markers at all.
        if (sparseItems.size() == 0) {
            return;
        }
        float offsetX = (float) unit / 2F;
        paint.setStrokeWidth(3F);

        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();

        for (int i = startIndex; i < endIndex; i++) {
            MarkerPoint marker = items.get(i);
            GameState metrics = this.sparseItems.get(marker.rank);
            if(metrics == null){
                continue;
            }
            float x = unit * (i - startIndex) + offsetX;
            // ratioZ sets where the dashed line starts, mapped as (max - value) * baseY.
            float y = (float) ((callback.getMaxValue() - marker.ratioZ) * baseY);

            if (this.marker == null) {
                this.marker = BitmapFactory.decodeResource(context.getResources(), Color2.markerIcon);
            }

            String labelText = context.getString(MarketUiStrings.markerLabel);
            float bitmapX = x - this.marker.getWidth() / 2F;
            // The icon is centered on x and its bottom edge sits at padBottom.
            canvas.drawBitmap(this.marker, bitmapX, padBottom - this.marker.getHeight(), paint);
            paint.setColor(textColor);
            paint.setTextSize(ResourceCache.getPixelSize22(context));
            int length = labelText.length();
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(labelText, 0, length, textRect);
            // The baseline centers the text inside the icon: an icon 40 high and text 20 high give
            // a baseline at padBottom - 10.
            canvas.drawText(labelText, x - textRect.width() / 2F, padBottom - (this.marker.getHeight() - textRect.height()) / 2F, paint);

            paint.setColor(lineColor);
            // tempPath and tempRect are shared scratch objects, so the path is reset before use.
            Path tempPath = DrawCache.tempPath;
            tempPath.reset();
            tempPath.moveTo(x, y);
            // Ends at the top center of the icon, which is x again.
            tempPath.lineTo(bitmapX + this.marker.getWidth() / 2F, padBottom - this.marker.getHeight());

            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(DrawCache.dashEffect);
            canvas.drawPath(tempPath, paint);
            // Restoring the path effect and fill style keeps the dash from carrying over to later
            // drawing with the same paint.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
        }
    }


    @Override
    public void setOverlays(List<Metrics> metricsList) {
        super.setOverlays(metricsList);
        // Cleared even for a null list, which then leaves no markers.
        items.clear();
        if (metricsList != null) {
            for (Metrics metrics : metricsList) {
                MarkerPoint marker = new MarkerPoint(metrics.rank, metrics.ratioY, metrics.ratioZ);
                items.add(marker);
            }
        }
    }

    static final class MarkerPoint {
        int rank;
        double ratioY;
        double ratioZ;

        public MarkerPoint(int rank, double ratioY, double ratioZ) {
            this.rank = rank;
            this.ratioY = ratioY;
            this.ratioZ = ratioZ;
        }
    }
}
