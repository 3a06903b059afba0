/*
 * Draws marker icons with dashed lead lines at points taken from the last annotation curve.
 * setAnnotations makes one entry per point of that curve, with the vertical value taken from
 * value2. drawChart looks up each entry's GameState by date and time, or by time alone, and draws
 * a marker when its equipment data has flag1 or flag2 set. onIndexChanged hides the newest
 * entries, which then draw nothing until setAnnotations builds a new list.
 */
package app.chart.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import app.compat.ResourceUtils;
import indicator.Capability;
import model2.Curve;
import model2.GameState;

import java.util.List;

/**
 * 标记指标绘制器
 */
public class MarkerDrawer extends ChartRenderer<MarkerDrawer.MarkerEntry> {
    private int sellColor;
    private int buyColor;
    /**
     * Each icon is decoded the first time it is needed and kept for the life of the drawer.
     */
    private Bitmap buyBitmap;
    private Bitmap sellBitmap;

    public MarkerDrawer(Context context, Callback callback, int mode) {
        super(context, callback, mode);

        sellColor = ResourceUtils.getColor(context, MarketUiResourceIds.markerColorBelow);
        buyColor = ResourceUtils.getColor(context, MarketUiResourceIds.markerColorAbove);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float textSize, double mapScale, int width, int height) {
        // There is nothing to draw when neither state map holds any state.
        if (sparseItems.size() == 0 && timeItems.size() == 0) {
            return;
        }

        paint.setStrokeWidth(3.0f);
        for (int i = 0; i < items.size(); i++) {
            MarkerEntry item = items.get(i);
            GameState state = null;
            // Hidden entries skip the lookup, so state stays null and the loop moves on.
            if (!item.hidden) {
                if (Capability.isPackedKeyMode(getMode())) {
                    state = timeItems.get(SessionUtils.packKeyInt(item.date, item.time));
                } else {
                    state = sparseItems.get(item.time);
                }
            }
            if (state == null || state.equipment == null) {
                continue;
            }
            float y = (float) ((callback.getMaxValue() - item.value) * mapScale);
            float x = i * textSize - 1.5f;

            // 绘制交易图标
            Bitmap bitmap = null;
            // flag2 is checked first, so it picks the icon and colour when both flags are set.
            if (state.equipment.flag2) {
                paint.setColor(sellColor);
                if (sellBitmap == null) {
                    sellBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.markerBelow);
                }
                bitmap = sellBitmap;
            } else if (state.equipment.flag1) {
                paint.setColor(buyColor);
                if (buyBitmap == null) {
                    buyBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.markerAbove);
                }
                bitmap = buyBitmap;
            }
            if (bitmap == null) {
                continue;
            }

            // 决定是绘制在标记点之上还是之下
            boolean below;
            // The icon needs its own height plus the 23 px lead. With a 40 px icon in a 500 px
            // view, y = 470 leaves 30 px below, under 63, so the icon goes above. Near the top it
            // goes below. Otherwise it goes below unless flag1 is set.
            if (height - y < bitmap.getHeight() + 23) {
                below = false;
            } else if (y < bitmap.getHeight() + 23) {
                below = true;
            } else {
                below = !state.equipment.flag1;
            }

            // 绘制图标
            float bx = x - (float) bitmap.getWidth() / 2;
            // Keeps the icon within 0 to width. The lead line still starts at the real point x and
            // runs to the shifted icon centre rightX.
            if (bx < 0) {
                bx = 0;
            } else if (bx + bitmap.getWidth() > width) {
                bx = width - bitmap.getWidth();
            }
            float rightX = bx + (float) bitmap.getWidth() / 2;
            float by = below ? (y + 23 + (float) bitmap.getHeight() / 2) : (y - 23 - (float) bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, bx, by - (float) bitmap.getHeight() / 2, paint);

            // 绘制引线
            Path path = DrawCache.tempPath;
            path.reset();
            if (below) {
                path.moveTo(x, y);
                path.lineTo(rightX, y + 23);
            } else {
                path.moveTo(x, y);
                path.lineTo(rightX, y - 23);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(DrawCache.dashEffect);
            canvas.drawPath(path, paint);
            // Sets the paint back to fill with no dash effect for any later drawing with it.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void onIndexChanged(int count) {
        // Hides the last count entries. With 10 items and count 3, indexes 7 to 9 are hidden. A
        // count above the size hides all, and zero or less hides none. The hidden flags only go
        // away when setAnnotations builds new entries.
        int min = Math.max(0, items.size() - count);
        for (int i = min; i < items.size(); i++) {
            MarkerEntry entry = items.get(i);
            entry.hidden = true;
        }
    }

    @Override
    public void setAnnotations(int id, List<Curve> curves) {
        if (curves == null) {
            return;
        }

        // Items are cleared before the checks, so an empty list, or a last curve with no points,
        // leaves no entries.
        items.clear();
        if (curves.size() > 0) {
            // Only the last curve is read, and earlier curves are ignored.
            Curve line = curves.get(curves.size() - 1);
            if (line.points == null) {
                return;
            }

            for (Curve.Point point : line.points) {
                MarkerEntry entry = new MarkerEntry();
                entry.date = point.value6;
                entry.time = point.value1;
                entry.value = point.value2;
                items.add(entry);
            }
        }
    }

    static final class MarkerEntry {
        int date;
        short time;
        double value;
        boolean hidden;
    }
}
