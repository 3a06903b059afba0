/*
 * Plots two values from each record's pets field as a pair of polylines across the visible slots,
 * with a two-entry legend and labels for the top and bottom of the range. setSegments fills data
 * with segment ranks, and hasSameCount indexes the received GameState records by level. A slot
 * contributes a point only when its rank matches a stored level that has pets. Both paths call
 * reset, which sets the shared minValue and maxValue read by drawLines, drawAxisLabels and
 * formatAxisLabel. onDrawBase paints the grid and then the lines; onDrawContent paints the legend
 * and the labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;

import java.util.List;

public class DualLineChart extends BaseChart<Integer> {

    /**
     * Keyed by GameState level; the ranks in data are looked up here.
     */
    private final SparseArray<GameState> itemsById = new SparseArray<GameState>();
    private int lineColor1, lineColor2;

    public DualLineChart(Context context, ChartRenderer2.ChartCallback callback, int flagBits) {
        super(context, callback, flagBits, 0L);
        lineColor1 = context.getResources().getColor(MarketUiResourceIds.firstLineColor);
        lineColor2 = context.getResources().getColor(MarketUiResourceIds.secondLineColor);
    }

    /**
     * Uses the record findItemAt returns for the given argument. Each entry shows "--" when that
     * record or its pets field is absent.
     */
    private void drawLegendText(Canvas canvas, Paint paint, int index) {
        Integer key = findItemAt(data, index);
        GameState data = key == null ? null : itemsById.get(key.intValue());
        super.drawTextRow(canvas, paint, new String[]{
                        context.getString(MarketUiStrings.firstLineLabel, data != null && data.pets != null ? NumberFormatter.formatNumber(data.pets.value1, settings.getPrecise()) : "--"),
                        context.getString(MarketUiStrings.secondLineLabel, data != null && data.pets != null ? NumberFormatter.formatNumber(data.pets.value2, settings.getPrecise()) : "--")},
                new int[]{lineColor1, lineColor2});
    }

    private void drawLines(Canvas canvas, Paint paint, float itemWidth, double scale) {
        PointF linePoint1 = new PointF(), linePoint2 = new PointF();
        boolean hasPrev = false;
        // Points sit at slot centres, so the first one is half a slot in from the left.
        float posX = itemWidth / 2f;

        paint.setStrokeWidth(3f);
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        for (int i = start; i < end; ++i) {
            Integer key = this.data.get(i);
            GameState data = key == null ? null : itemsById.get(key.intValue());
            // The lookup falls back to the slot before the last one, so the line still reaches the
            // right edge when the newest slot has no record.
            if (data == null && i == end - 1) { // last slot without data uses the previous record
                key = this.data.get(i - 1);
                data = key == null ? null : itemsById.get(key.intValue());
            }
            if (data != null && data.pets != null) {
                // Larger values map to smaller y. For example, maxValue 10, value 4 and scale 5
                // give y 30.
                float line1y = (float) ((maxValue - data.pets.value1) * scale);
                float line2y = (float) ((maxValue - data.pets.value2) * scale);
                // Points are joined to the last slot that had data, so slots without records are
                // bridged instead of breaking the line.
                if (hasPrev) {
                    paint.setColor(lineColor1);
                    canvas.drawLine(linePoint1.x, linePoint1.y, posX, line1y, paint);
                    paint.setColor(lineColor2);
                    canvas.drawLine(linePoint2.x, linePoint2.y, posX, line2y, paint);
                }

                linePoint1.set(posX, line1y);
                linePoint2.set(posX, line2y);
                hasPrev = true;
            }
            posX += itemWidth;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Only the inner lines at one third and two thirds of the width are drawn.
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

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(uiHelper.getAttrValue37(context));
        Rect bounds = DrawCache.tempRect;
        // The height of "0" serves as the text height. The max label's baseline goes at margin
        // plus that height, so its top sits about one margin below the top edge.
        paint.getTextBounds("0", 0, 1, bounds);
        int margin = ResourceCache.getPixelSize18(context);

        canvas.drawText(NumberFormatter.formatNumber(maxValue, settings.getPrecise()), margin,
                margin + bounds.height(), paint);
        // The min label's baseline sits one margin above the bottom edge.
        canvas.drawText(NumberFormatter.formatNumber(minValue, settings.getPrecise()), margin, height - margin, paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps y linearly from maxValue at the top to minValue at the bottom. For example, max 20,
        // min 0, height 100 and y 25 give 15.
        return NumberFormatter.formatNumber(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4034;
    }

    @Override
    public void reset() {
        // With no keys or no records, the previous range is kept.
        if (data.isEmpty() || itemsById.size() == 0) {
            return;
        }
        // The sentinels let the first visible value set both bounds.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        GameState data;
        for (int i = start; i < end; ++i) {
            Integer key = this.data.get(i);
            data = key == null ? null : itemsById.get(key.intValue());
            if (data != null && data.pets != null) {
                maxValue = MathUtils.max(maxValue, data.pets.value1, data.pets.value2);
                minValue = MathUtils.min(minValue, data.pets.value1, data.pets.value2);
            }
        }
        // If no visible slot has pets data, the sentinels remain, and the range collapses to 0..0
        // instead of keeping the extreme doubles.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = maxValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegendText(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawLines(canvas, paint, itemWidth, scale);
    }

    @Override
    public boolean hasSameCount(int count, List<GameState> datalist) {
        // If the base class rejects the list, the index and the range are left unchanged.
        if (!super.hasSameCount(count, datalist)) {
            return false;
        }
        itemsById.clear();
        for (GameState data : datalist) {
            // Unlike the bar chart, null records are not skipped here. A repeated level keeps the
            // last record.
            itemsById.put(data.level, data);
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
        // data is rebuilt only for a non-null list; with null, the previous keys stay.
        data.clear();
        for (Metrics metric : list) {
            data.add(metric.rank);
        }
        reset();
    }
}
