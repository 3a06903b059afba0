/*
 * Draws a bar for each visible slot, rising from the zero line for positive values and falling
 * below it for negative ones, with an optional marker icon and a one-line value label. setSegments
 * fills the key list data with each Metrics rank. hasSameCount maps each GameState level to a
 * BarItem built from its storage fields, so a slot shows a bar only when its rank matches a stored
 * level. Both paths end in reset, which recomputes minValue and maxValue over the visible slots;
 * drawBars and formatAxisLabel scale against that range. onDrawBase paints the grid and then the
 * bars; onDrawContent paints the label.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;

import java.util.List;

public class BarMarkerChart extends BaseChart<Integer> {

    /**
     * Keyed by GameState level and looked up with the ranks held in data. Each accepted
     * hasSameCount rebuilds it from scratch.
     */
    private final SparseArray<BarItem> entries = new SparseArray<BarItem>();
    private int riseColor, fallColor;
    private Bitmap markerBitmap;

    public BarMarkerChart(Context context, ChartRenderer2.ChartCallback callback, int flagBits) {
        super(context, callback, flagBits, 0L);
        riseColor = QuoteFormatter.getUpColor(context);
        fallColor = QuoteFormatter.getDownColor(context);
        markerBitmap = BitmapFactory.decodeResource(this.context.getResources(), Color2.markerIcon);
    }

    /**
     * Uses the entry findItemAt returns for the given argument. With no key or no entry the text
     * shows "--" and no icon is drawn. Otherwise the value is formatted to the settings precision,
     * with one icon for negative values and another for zero or positive ones.
     */
    private void drawValueLabel(Canvas canvas, Paint paint, int index) {
        Integer key = findItemAt(data, index);
        BarItem item = key == null ? null : entries.get(key.intValue());
        Bitmap bm = null;
        if (item != null) {
            bm = item.value < 0 ? uiHelper.getDecodedBitmap6(context) : uiHelper.getDecodedBitmap5(context);
        }
        drawTextRowWithIcons(canvas, paint, new String[]{context.getString(MarketUiStrings.barValueLabel, item == null ? "--" : NumberFormatter.formatNumber(item.value, settings.getPrecise()))},
                new int[]{uiHelper.getAttrValue45(context)}, new Bitmap[]{bm});
    }

    private void drawBars(Canvas canvas, Paint paint, float itemWidth, int canvasHeight) {
        double scale = getScale(canvasHeight);
        RectF rect = new RectF();
        // This is the y of the zero line. reset starts minValue at 0, so max(minValue, 0) is 0 and
        // baseY is maxValue * scale; for example, maxValue 8 and scale 10 give 80.
        float baseY = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        float barSpacing = getZoom();
        paint.setStrokeWidth(2f);

        // posX is the left edge of the current slot. It advances for every slot, skipped ones
        // included, so each bar stays in its own index's column.
        float posX = 0f;
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            Integer key = data.get(i);
            BarItem bi = key == null ? null : entries.get(key.intValue());
            if (bi == null) {
                posX += itemWidth;
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            if (bi.value >= 0) {
                paint.setColor(riseColor);
                rect.set(posX + barSpacing / 2f, baseY, posX + itemWidth - barSpacing / 2f, baseY - (float) (bi.value * scale));
                canvas.drawRect(rect, paint);
            } else if (bi.value < 0) {
                paint.setColor(fallColor);
                rect.set(posX + barSpacing / 2f, baseY, posX + itemWidth - barSpacing / 2f, baseY - (float) (bi.value * scale));
                canvas.drawRect(rect, paint);
            }
            posX += itemWidth;
        }

        // A second pass paints the markers after all bars, so a marker is never covered by a bar
        // drawn later in the first loop.
        posX = 0f;
        for (int i = start; i < end; i++) {
            Integer key = data.get(i);
            BarItem bi = key == null ? null : entries.get(key.intValue());
            if (bi == null) {
                posX += itemWidth;
                continue;
            }
            // The marker's top sits on the zero line unless it would run past the bottom edge. For
            // example, with canvasHeight 200, a marker 30 high and baseY 180, the sum 210 exceeds
            // 200, so drawY becomes 170.
            float drawY = markerBitmap.getHeight() + baseY <= canvasHeight ? baseY : canvasHeight - markerBitmap.getHeight();
            if (bi.marked) {
                canvas.drawBitmap(markerBitmap, posX + itemWidth / 2f - markerBitmap.getWidth() / 2f, drawY, paint);
            }
            posX += itemWidth;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Only the two inner lines, at one third and two thirds of the width, are drawn; with
        // width 300 they fall at 100 and 200.
        float spacing = width / 3f;
        paint.setColor(uiHelper.getAttrValue42(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = spacing * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0f, x, height, paint);
            }
        }
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps y linearly from maxValue at the top to minValue at the bottom. For example, max 10,
        // min -5, height 150 and y 50 give 10 - 15 * 50 / 150 = 5.
        return NumberFormatter.formatNumber(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4008;
    }

    @Override
    public void reset() {
        // With no keys, the previous range is kept unchanged.
        if (data.isEmpty()) {
            return;
        }
        // Starting both bounds at 0 keeps zero inside the range. For example, visible values 3 and
        // 7 give min 0 and max 7.
        minValue = 0;
        maxValue = 0;
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        BarItem item;
        for (int i = start; i < end; ++i) {
            Integer key = data.get(i);
            item = key == null ? null : entries.get(key.intValue());
            if (item != null) {
                maxValue = MathUtils.max(maxValue, item.value);
                minValue = MathUtils.min(minValue, item.value);
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawValueLabel(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        drawGrid(canvas, paint, width, height);
        drawBars(canvas, paint, itemWidth, height);
    }

    @Override
    public boolean hasSameCount(int count, List<GameState> datalist) {
        // If the base class rejects the list, entries and the range are left as they were.
        if (!super.hasSameCount(count, datalist)) {
            return false;
        }
        entries.clear();
        for (GameState data : datalist) {
            // Records without storage are skipped, so their slots draw as gaps. A repeated level
            // keeps the last record.
            if (data == null || data.storage == null) {
                continue;
            }
            BarItem bi = new BarItem(data.storage.value1, data.storage.flag1);
            entries.put(data.level, bi);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> list) {
        super.setSegments(list);
        if (list == null) {
            return;
        }
        data.clear();
        for (Metrics metric : list) {
            data.add(metric.rank);
        }
        // reset runs after trimRecords, so the range is computed on the trimmed key list.
        trimRecords(5);
        reset();
    }

    /**
     * Holds one level's value and marker flag, copied from GameState.storage value1 and flag1.
     */
    static final class BarItem {
        double value;
        boolean marked;

        public BarItem(double val, boolean mark) {
            this.value = val;
            this.marked = mark;
        }
    }
}
