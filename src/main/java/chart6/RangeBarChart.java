/*
 * Draws a vertical grid, a price label and one bar for each visible Metrics item, spanning value4
 * and value5 of the GameState whose level equals the item's rank. The bar colour comes from
 * comparing value2 to value3. The chart has two inputs: setSegments stores the Metrics list, and
 * hasSameCount rebuilds the level-keyed lookup from GameState records. Both end in reset, which
 * recomputes padded y bounds over the visible range, so drawing always works from bounds that
 * match the latest input.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.Iterator;
import java.util.List;

public class RangeBarChart extends BaseChart<Metrics> {

    /**
     * Keyed by GameState.level and read with Metrics.rank, so an item gets a bar only when a
     * record's level equals its rank. With duplicate levels, the last record wins.
     */
    private SparseArray<GameState> itemsByKey = new SparseArray<>();
    /**
     * A single rectangle is reused for every bar to avoid allocating one per bar each frame.
     */
    private RectF barRect = new RectF();

    private int upColor;    // 起始值 < 结束值 时的颜色，也用于价格标签
    private int downColor;  // 其余情况的颜色

    public RangeBarChart(Context context, ChartRenderer2.ChartCallback externalData, int multiChartMode) {
        super(context, externalData, multiChartMode, 0L);
        // The colours are read once here, so a later resource change is not picked up by an
        // existing chart.
        upColor = ResourceUtils.getColor(context, MarketUiResourceIds.upColor);
        downColor = ResourceUtils.getColor(context, MarketUiResourceIds.downColor);
    }

    @Override
    public int getItemCount() {
        return 4033;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        // Unlike KdjChart, a null list still clears the data, so the chart draws nothing.
        data.clear();
        if (segments != null) data.addAll(segments);
        trimRecords(5);
        reset();
    }

    @Override
    public boolean hasSameCount(int itemCount, List<GameState> records) {
        // When the base result is false, the lookup and bounds are left untouched; otherwise
        // records is iterated, so it must be non-null on that path.
        boolean changed = super.hasSameCount(itemCount, records);
        if (!changed) return changed;
        // The map is cleared so that levels missing from the new records do not keep old entries.
        itemsByKey.clear();
        Iterator<GameState> i = records.iterator();
        GameState st;
        while (i.hasNext()) {
            st = i.next();
            itemsByKey.put(st.level, st);
        }
        reset();
        return true;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) return;
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        Metrics item;
        GameState st;
        int i = getDisplayStartIndex();
        int size = getDisplayEndIndex();
        // This tracks whether any visible item had a matching record with logs; without one, the
        // bounds would still hold their extreme starting values.
        boolean found = false;
        while (i < size) {
            item = data.get(i);
            if (item != null) {
                st = itemsByKey.get(item.rank);
                if (st != null && st.logs != null) {
                    maxValue = Math.max(maxValue, st.logs.value4);
                    maxValue = Math.max(maxValue, st.logs.value5);
                    minValue = Math.min(minValue, st.logs.value4);
                    minValue = Math.min(minValue, st.logs.value5);
                    found = true;
                }
            }
            i++;
        }
        if (!found) {
            // With nothing matched, both bounds become 0, and the 0.01 floor below turns that into
            // a range of -0.01..0.01.
            minValue = maxValue = 0f;
        }
        // 上下留出8%空白
        float padding = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += padding;
        minValue -= padding;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawPriceLabel(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, scale, width, height);
    }

    @Override
    public String formatAxisLabel(float axisCoordinate, int axisCoordinateBeyond) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * axisCoordinate / axisCoordinateBeyond, Settings.getPrecise());
    }

    private void drawPriceLabel(Canvas canvas, Paint paint, int width) {
        // The label shows value1 for the record matched at the width coordinate, and "--" when
        // there is no item, no record or no logs.
        Metrics item = RangeBarChart.this.findItemAt(data, width);
        GameState st = item == null ? null : itemsByKey.get(item.rank);
        super.drawTextRow(
                canvas,
                paint,
                new String[]{
                        "价格:" + (st == null || st.logs == null ? "--" : NumberFormatter.format(st.logs.value1, Settings.getPrecise()))
                },
                new int[]{
                        upColor
                }
        );
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float stepSize = width / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        int i = 0;
        int size = 4;
        float x;
        while (i < size) {
            x = i * stepSize;
            if (i > 0 && i < size - 1) {
                canvas.drawLine(x, 0, x, height, paint);
            }
            i++;
        }
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        // The zoom value is used as the total gap between neighbouring bars, split half on each
        // side.
        float padding = getZoom();
        paint.setStrokeWidth(2.0f);
        // 只画可显示的索引范围
        int i = getDisplayStartIndex();
        int start = i;
        int size = getDisplayEndIndex();
        float x;
        Metrics item;
        GameState st;
        for (; i < size; i++) {
            item = data.get(i);
            if (item == null) continue;
            st = itemsByKey.get(item.rank);
            if (st == null || st.logs == null) continue;
            // x = 当前索引在绘制区域中的位置
            x = (i - start) * spacing;
            // top 表示较大值对应的Y坐标（越小越往上，top<=bottom）
            float top = (float) ((maxValue - Math.max(st.logs.value4, st.logs.value5)) * scale);
            // bottom 表示较小值对应的Y坐标
            float bottom = (float) ((maxValue - Math.min(st.logs.value4, st.logs.value5)) * scale);
            // Equal values fall to downColor.
            int color = (st.logs.value2 < st.logs.value3 ? upColor : downColor);
            barRect.set((x + padding / 2), top, (x + spacing - padding / 2), bottom);
            drawBar(canvas, paint, barRect, top, bottom, color);
        }
    }

    private void drawBar(Canvas canvas, Paint paint, RectF rect, float top, float bottom, int color) {
        paint.setColor(color);
        // A bar less than 2 pixels tall is drawn as a horizontal line through its centre, so items
        // with nearly equal values stay visible.
        if ((bottom - top) < 2) {
            float y = rect.centerY();
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }
}
