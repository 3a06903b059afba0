/*
 * Draws an arrow-style indicator pane. `data` holds segment ranks and `valueMap` holds GameState
 * records keyed by level, and a slot is drawn only when its rank finds a record with farming
 * values. When their input is accepted, setSegments rebuilds the rank list and hasSameCount
 * rebuilds the map, and both then call reset. reset recomputes the vertical bounds over the
 * visible slots. onDrawBase paints the grid and arrows with spacing and scale taken from those
 * bounds, then onDrawContent paints the value labels and max/min scale text on top. drawArrows,
 * drawScale and formatAxisLabel all read the maxValue and minValue set by reset, so data changes
 * must pass through reset before drawing.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 箭头指标
 *
 */
public class IndexArrowChart extends BaseChart<Integer> {

    /**
     * Keyed by GameState.level, but looked up with the ranks stored in `data`, so a record shows
     * only for a segment whose rank equals its level.
     */
    private final SparseArray<GameState> valueMap = new SparseArray<>();

    /**
     * Field initializers run after the BaseChart constructor returns, so these reads rely on
     * `context` having been set there. Both colors tint positive primary arrows in drawArrows.
     */
    private int risingColor = context.getResources().getColor(MarketUiResourceIds.arrowUpSignalColor);
    private int fallingColor = context.getResources().getColor(MarketUiResourceIds.arrowDownSignalColor);
    /**
     * Pixels per density unit. It scales the arrow arc radius (20 units) and the extra arc width
     * (2 units).
     */
    private final float density = context.getResources().getDisplayMetrics().density;

    public IndexArrowChart(final Context context, final ChartRenderer2.ChartCallback callback, final int type) {
        super(context, callback, type, 0);
    }

    /**
     * 绘制动态坐标数据
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param pos    当前为职
     */
    private void drawValueLabels(final Canvas canvas, final Paint paint, final int pos) {
        // If pos maps to no item, index is negative and both labels fall back to "--" with no
        // icons.
        int index = indexOfItem(data, pos);
        Integer item = index < 0 ? null : data.get(index);
        // At the first item Math.max clamps to index 0, so previous is the item itself, both
        // comparisons return 0 and no icon is drawn.
        Integer previous = index < 0 ? null : data.get(Math.max(0, index - 1));
        GameState info = item != null ? valueMap.get(item) : null;
        GameState previousInfo = previous != null ? valueMap.get(previous) : null;
        Bitmap icon1 = null;
        Bitmap icon2 = null;
        if (info != null && info.farming != null && previousInfo != null && previousInfo.farming != null) {
            // Both comparisons use the same precision from settings as the formatted label text.
            int c = MathUtils.compare(info.farming.value1, previousInfo.farming.value1, settings.getPrecise());
            icon1 = c > 0 ? chartColors.getRiseIcon(context) : c < 0 ? chartColors.getFallIcon(context) : null;
            c = MathUtils.compare(info.farming.value2, previousInfo.farming.value2, settings.getPrecise());
            icon2 = c > 0 ? chartColors.getRiseIcon(context) : c < 0 ? chartColors.getFallIcon(context) : null;
        }
        String[] texts = new String[]{
                context.getString(MarketUiStrings.arrowPrimaryLabel, info != null && info.farming != null ? NumberFormatter.formatFixed(info.farming.value1, settings.getPrecise()) : "--"),
                context.getString(MarketUiStrings.arrowSecondaryLabel, info != null && info.farming != null ? NumberFormatter.formatFixed(info.farming.value2, settings.getPrecise()) : "--")};
        // These are the default primary color and the secondary color that drawArrows uses, so
        // each label matches its arrow.
        int[] colors = new int[]{
                uiHelper.getAttrValue34(context), uiHelper.getAttrValue32(context),
        };
        Bitmap[] icons = new Bitmap[]{
                icon1, icon2
        };
        super.drawTextRowWithIcons(canvas, paint, texts, colors, icons);
    }

    /**
     * 绘制箭头
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param spacing 指标柱单位显示宽度
     * @param scale   指标柱单位显示高度
     */
    private void drawArrows(final Canvas canvas, final Paint paint, final float spacing, final double scale, int height) {
        GameState info;

        // The zoom acts as an inset: each arrow's two shafts sit w/2 in from both edges of its
        // slot.
        float w = getZoom();
        paint.setStrokeWidth(2);

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer item = data.get(i);
            info = item != null ? valueMap.get(item) : null;
            if (info != null && info.farming != null) {
                // left is measured from startIndex, so the first visible slot starts at x 0.
                float left = (i - startIndex) * spacing;
                double value = info.farming.value1;
                // A positive primary is drawn in a color chosen by the ZLQC value (value4) first, then PSQC (value5), else
                // the default. Otherwise the secondary value is drawn in the other color.
                if (value > 0) {
                    if (info.farming.value4 > 0) {
                        paint.setColor(risingColor);
                    } else if (info.farming.value5 > 0) {
                        paint.setColor(fallingColor);
                    } else {
                        paint.setColor(uiHelper.getAttrValue34(context));
                    }
                } else {
                    value = info.farming.value2;
                    paint.setColor(uiHelper.getAttrValue32(context));
                }
                // Maps the value to a row with maxValue at y 0. The shafts run from the bottom
                // edge (height) up to this row, and if top lies below height the arc loop draws
                // nothing.
                float top = (float) ((maxValue - value) * scale);
                canvas.drawLine(left + (w / 2), height, left + (w / 2), top, paint);
                canvas.drawLine(left + spacing - (w / 2), height, left + spacing - (w / 2), top, paint);

                // 弧长与半径
                float width = spacing - w + density * 2;
                // width is the arc length, two density units wider than the gap between the
                // shafts. A worked example follows at the angle line.
                float radius = density * 20;
                // 弧线间距，至少1像素
                int wid = Math.max(1, height / 15);

                // Arcs are stroked, and FILL is restored after the loop so the shared paint is not
                // left in STROKE.
                paint.setStyle(Paint.Style.STROKE);
                int y = height;
                // Stacks arcs from the bottom up every wid pixels, then caps the shaft once at
                // top. wid uses integer division: height 300 gives 20, and height 10 gives 0,
                // which is raised to 1.
                while (y >= top) {
                    // Converts arc length to degrees as 180·width/(radius·π). With density 2,
                    // spacing 20 and zoom 10: width 14, radius 40, angle ≈ 20.05° and half angle ≈
                    // 0.175 rad.
                    float angle = (float) (180 * width / (radius * Math.PI));
                    float centerX = spacing / 2 + left;
                    double halfAngle = angle * Math.PI / 360;
                    // Lifts the center by radius·cos(half angle), so both arc ends lie on row y
                    // and the arc around 90° sags below it. With the numbers above, the center is
                    // 39.39 px up, the sag is about 0.61 px and the chord about 13.9 px.
                    float centerY = y - (float) (Math.cos(halfAngle) * radius);
                    RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                    canvas.drawArc(oval, 90 - angle / 2, angle, false, paint);
                    y -= wid;
                    // Runs only on the pass that steps past top, so the cap is drawn once. It uses
                    // the arc around 270°, with its ends on row top and bulging upward.
                    if (y < top) {
                        float bottom = (float) (Math.cos(halfAngle) * radius) + top;
                        canvas.drawArc(new RectF(centerX - radius, bottom - radius, centerX + radius, bottom + radius), 270 - angle / 2, angle, false, paint);
                    }
                }
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    /**
     * 绘制纵轴分割线
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param width  图表默认宽度
     * @param height 图表默认高度
     */
    private void drawGrid(final Canvas canvas, final Paint paint, final int width, final int height) {
        // Splits the width into thirds, but only x = 1 and 2 draw, giving two interior lines;
        // width 300 puts them at 100 and 200.
        float w = width / 3f;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int x = 0; x < 4; x++) {
            float xc = x * w;
            if (x > 0 && x < 3) {
                canvas.drawLine(xc, 0, xc, height, paint);
            }
        }
    }

    @Override
    public String formatAxisLabel(final float y, final int height) {
        // Linear map from pixel row to value: y 0 gives maxValue and y height gives minValue. With
        // max 10, min -5, height 300 and y 100: 10 − 15·100/300 = 5.
        return NumberFormatter.formatFixed(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    /**
     * 绘制刻度
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param height 画布高度
     */
    private void drawScale(final Canvas canvas, final Paint paint, final int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getScaleTextColor(context));

        // Shared scratch rect that getTextBounds overwrites. Its height places the max label's
        // baseline so the text sits inside the top margin.
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int spacing = ResourceCache.getPixelSize18(context);
        // 最大值
        canvas.drawText(NumberFormatter.formatFixed(maxValue, settings.getPrecise()), spacing, spacing + rect.height(), paint);
        // 最小值
        canvas.drawText(NumberFormatter.formatFixed(minValue, settings.getPrecise()), spacing, height - spacing, paint);
    }

    @Override
    public int getItemCount() {
        // Fixed constant reported as the item count, independent of the data.
        return 4015;
    }

    @Override
    public void reset() {
        // With no ranks or no records, reset returns and the previous bounds are kept.
        if (data.isEmpty() || valueMap.size() == 0) {
            return;
        }
        // Both bounds start at 0, so the range always includes zero. Values 2 and 5 give max 5 and
        // min 0; values 3 and -2 give 3 and -2.
        maxValue = minValue = 0;

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        // Only visible slots count, so the bounds fit what is on screen rather than the whole
        // list.
        for (int i = startIndex; i < endIndex; i++) {
            Integer item = data.get(i);
            GameState info = item != null ? valueMap.get(item) : null;
            if (info == null || info.farming == null) {
                continue;
            }
            maxValue = MathUtils.maxOf(maxValue, info.farming.value1, info.farming.value2);
            minValue = MathUtils.minOf(minValue, info.farming.value1, info.farming.value2);
        }
    }

    @Override
    public void onDrawContent(final Canvas canvas, final Paint paint, final int width, final int height) {
        drawValueLabels(canvas, paint, width);
        drawScale(canvas, paint, height);
    }

    @Override
    public void onDrawBase(final Canvas canvas, final Paint paint, final int width, final int height) {
        // Spacing and scale are computed once per frame from the bounds set in reset.
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawArrows(canvas, paint, spacing, scale, height);
    }

    @Override
    public boolean hasSameCount(int type, List<GameState> values) {
        // The map is replaced only when the base class accepts the list; on false the old records
        // stay.
        if (!super.hasSameCount(type, values)) {
            return false;
        }
        // Cleared before refilling so records missing from the new list disappear. When a level
        // repeats, the last record wins.
        valueMap.clear();
        for (GameState info : values) {
            valueMap.put(info.level, info);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(final List<Metrics> values) {
        super.setSegments(values);
        // A null list leaves the previous ranks and bounds untouched.
        if (values == null) {
            return;
        }
        data.clear();
        for (Metrics value : values) {
            data.add(value.rank);
        }
        // Trimming runs after the ranks are rebuilt and before reset, so the bounds are taken over
        // the trimmed list.
        trimRecords(5);
        reset();
    }
}
