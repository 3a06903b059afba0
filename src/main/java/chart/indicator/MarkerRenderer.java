/*
 * Draws an arrow icon above or below each visible candle whose state has an up or down event flag,
 * with a dashed leader line joining the icon to the candle. setOverlays turns each Metrics into a
 * MarkerPoint holding a position key and a high/low range; drawChart then walks the visible window
 * given by the callback, looks up each point's GameState in sparseItems, and picks the icon and
 * colour from the event flags. The two icon bitmaps are decoded on first use and kept in fields
 * for later frames.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import app.compat.ResourceUtils;
import model2.GameState;
import model2.Metrics;

import java.util.List;

public class MarkerRenderer extends ChartRenderer<MarkerRenderer.MarkerPoint> {
    private Bitmap upArrowBitmap;
    private Bitmap downArrowBitmap;
    private int upColor;
    private int downColor;

    public MarkerRenderer(Context ctx, Callback callback, int side) {
        super(ctx, callback,side);
        upColor = ResourceUtils.getColor(ctx, MarketUiResourceIds.markerUp);
        downColor = ResourceUtils.getColor(ctx, MarketUiResourceIds.markerDown);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float zoom, double scale, int height, int max) {
        // With no states to look up, no point can carry a marker, so the loop is skipped.
        if (sparseItems.size() == 0) {
            return;
        }
        final float middleX = zoom / 2f;
        paint.setStrokeWidth(3);
        final int startIndex = callback.getDisplayStartIndex();
        final int endIndex = callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            MarkerPoint item = items.get(i);
            GameState state = sparseItems.get(item.index);
            if (state == null || state.events == null) {
                continue;
            }
            float x = (i - startIndex) * zoom + middleX;
            // Prices map to pixels as (maxValue - price) * scale, so a higher price sits nearer
            // the top; for example, maxValue 110, high 100 and scale 5 give y = 50.
            float y = (float) ((callback.getMaxValue() - item.high) * scale);
            float bottom = (float) ((callback.getMaxValue() - item.low) * scale);
            Bitmap bitmap = null;
            GameState.QuadFlags stMarkerFlags = state.events;
            // When both flags are set, the up marker wins.
            if (stMarkerFlags.flag1) {
                paint.setColor(upColor);
                // The bitmap is decoded on the first frame that needs it and kept for all later
                // frames.
                if (upArrowBitmap == null) {
                    upArrowBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.markerUpIcon);
                }
                bitmap = upArrowBitmap;
            } else if (stMarkerFlags.flag2) {
                paint.setColor(downColor);
                if (downArrowBitmap == null) {
                    downArrowBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.markerDownIcon);
                }
                bitmap = downArrowBitmap;
            }
            if (bitmap != null) {

                // The icon goes above when the gap below the low (max - bottom) is smaller than
                // the 23px offset plus the icon height. Otherwise it goes below when the gap above
                // the high is too small. Otherwise up markers go below and down markers go above.
                // For example, with a 20px icon, max 400 and bottom 390, the gap of 10 is under
                // 43, so the icon is drawn above.
                boolean below = (max - bottom) < 23 + bitmap.getHeight() ? false : y < 23 + bitmap.getHeight() ? true : stMarkerFlags.flag1;

                float halfWidth = bitmap.getWidth() / 2f;

                float left = x - (halfWidth);
                // Keeps the icon's left edge at or after 0 and its right edge at or before the
                // value passed as height.
                if (left < 0) {
                    left = 0;
                }else if (left + bitmap.getWidth() > height) {
                    left = height - bitmap.getWidth();
                }

                if (below) {
                    canvas.drawBitmap(bitmap, left, bottom + 23, paint);
                }else{
                    canvas.drawBitmap(bitmap, left, y - 23 - bitmap.getHeight(), paint);
                }
                // 绘制虚线
                Path path = DrawCache.tempPath;
                path.reset();
                if (below) {
                    path.moveTo(x, bottom);
                    // The line ends at the icon's centre, which can differ from x after clamping,
                    // so the leader bends toward a shifted icon.
                    path.lineTo(left + halfWidth, bottom + 23);
                }else{
                    path.moveTo(x, y);
                    path.lineTo(left + halfWidth, y - 23);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(DrawCache.dashEffect);
                canvas.drawPath(path, paint);
                // The paint is shared with later draws, so the dash effect and the FILL style are
                // restored here.
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        super.setOverlays(items);
        // super.setOverlays runs first; a null list then leaves the renderer with no points.
        this.items.clear();

        if (items!=null){
            for (Metrics item : items) {
                // ratioY becomes the high and ratioZ the low, which set where the icon is
                // anchored.
                this.items.add(new MarkerPoint(item.rank,item.ratioY,item.ratioZ));
            }
            onIndexChanged(5);
        }
    }

    static final class MarkerPoint {
        int index;
        double high;
        double low;

        public MarkerPoint(int index, double high, double low) {
            this.index = index;
            this.high = high;
            this.low = low;
        }
    }
}
