/*
 * Draws a fixed text label over an icon at the bottom of the chart for each visible item that has
 * a state, with a dashed vertical line joining it to the item's high value. setOverlays builds one
 * LabelPoint per Metrics entry, and drawChart looks each one up by index in the base class's
 * sparseItems. Points are never hidden in this series.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;

import java.util.List;

/**
 * K线形态标记
 */
public class LabelSeries extends app.chart4.ChartRenderer<LabelSeries.LabelPoint> {
    private int lineColor;
    private int textColor = Color.WHITE;
    private Bitmap iconBitmap;

    public LabelSeries(Context context, app.chart4.ChartRenderer.Callback callback, int dataType) {
        super(context, callback, dataType);
        lineColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.labelLineColor);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double rowHeight, int top, int bottom) {
        if (sparseItems.size() == 0) {
            return;
        }
        float itemOffset = itemWidth / 2;
        paint.setStrokeWidth(3);
        int startIndex = this.callback.getDisplayStartIndex();
        int endIndex = this.callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            LabelPoint point = this.items.get(i);
            // There is no hidden check, so every visible item whose state is present gets a label.
            GameState lastTrade = this.sparseItems.get(point.index);
            if (lastTrade != null) {
                float centerX = (i - startIndex) * itemWidth + itemOffset;

                float yValue = (float) ((this.callback.getMaxValue() - point.high) * rowHeight);
                if (iconBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.labelIcon);
                }
                String label = context.getString(MarketUiStrings.labelText);

                // The icon's bottom edge rests on the chart bottom, centred on the slot.
                canvas.drawBitmap(iconBitmap, centerX - iconBitmap.getWidth() / 2f, bottom - iconBitmap.getHeight(), paint);

                paint.setColor(textColor);
                paint.setTextSize(ResourceCache.getPixelSize22(context));
                int textLength = label.length();
                paint.getTextBounds(label, 0, textLength, DrawCache.tempRect);
                // The baseline sits half the spare height above the bottom, which centres the text
                // vertically in the icon. With an icon 40 pixels tall and text 20 tall, the
                // baseline is at bottom - 10 and the text spans bottom - 30 to bottom - 10.
                canvas.drawText(label, centerX - DrawCache.tempRect.width() / 2f, bottom - (iconBitmap.getHeight() - DrawCache.tempRect.height()) / 2f, paint);
                paint.setColor(lineColor);
                // DrawCache.tempPath and tempRect are shared scratch objects, so the path is reset
                // before use and must not be kept past this draw.
                Path tempPath = DrawCache.tempPath;
                tempPath.reset();
                tempPath.moveTo(centerX, yValue);
                // The x terms cancel to centerX, so the dashed line is vertical and runs from the
                // high value down to the icon's top edge.
                tempPath.lineTo(centerX - iconBitmap.getWidth() / 2f + iconBitmap.getWidth() / 2f, bottom - iconBitmap.getHeight());
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(DrawCache.dashEffect);
                canvas.drawPath(tempPath, paint);
                // Restores the path effect and the fill style so later drawing with the same paint
                // is not dashed.
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
            }
        }

    }

    @Override
    public void setOverlays(List<Metrics> points) {
        super.setOverlays(points);
        this.items.clear();
        if (points != null) {
            for (Metrics p : points) {
                // Note the argument order: low receives ratioZ and high receives ratioY. Only high
                // is used for drawing.
                LabelPoint point = new LabelPoint(p.rank, p.ratioZ, p.ratioY);
                this.items.add(point);
            }
        }
    }

    static final class LabelPoint {
        int index;
        double low;
        double high;

        public LabelPoint(int index, double low, double high) {
            this.index = index;
            this.low = low;
            this.high = high;
        }
    }
}
