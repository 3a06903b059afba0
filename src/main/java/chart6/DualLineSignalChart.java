/*
 * Draws two series, value1 as the high line and value2 as the low line, joined from item to item
 * and linked by a vertical stroke at each item. setSegments fills data with the rank of each
 * Metrics, and hasSameCount fills the indicators map keyed by GameState.level. An item is drawn
 * only where its rank finds a state with a non-null trade. reset recomputes maxValue and minValue
 * from both values over the display range, and onDrawBase and onDrawContent use those bounds to
 * place lines, markers, axis labels and the title row. Both setSegments and hasSameCount call
 * reset, so the bounds follow whichever input arrives last.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.Request;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 双线标注图表
 */
public class DualLineSignalChart extends BaseChart<Integer> {

    /**
     * Decoded lazily the first time drawLines needs them, then reused by every later draw.
     */
    private Bitmap upBitmap;
    private Bitmap downBitmap;
    /**
     * Keyed by GameState.level and looked up by the ranks held in data, so a rank with no matching
     * level draws nothing; with duplicate levels the last one put wins.
     */
    private final SparseArray<GameState> indicators = new SparseArray<>();

    /**
     * Colours the value1 line, its title and up markers; downLineColor does the same for value2
     * and down markers.
     */
    private int upLineColor;
    private int downLineColor;

    public DualLineSignalChart(Context context, ChartRenderer2.ChartCallback callback, int resId) {
        super(context, callback, resId, 0L);
        upLineColor = ChartColors.upColor(this.context);
        downLineColor = this.context.getResources().getColor(MarketUiResourceIds.dual_line_low);
    }

    @Override
    public int getItemCount() {
        return 4016;
    }

    /**
     * Maps pixel y in [0, height] linearly from maxValue down to minValue: with max 10, min 2,
     * height 100 and y 25 the label is 10 - 8 * 25 / 100 = 8.
     */
    @Override
    public String formatAxisLabel(float y, int height) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise());
    }

    @Override
    public void reset() {
        // Until both ranks and states exist the bounds are left as they were, not reset.
        if (data.isEmpty() || indicators.size() == 0) return;

        // Sentinels so that the first value found replaces both bounds.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        for (int i = start; i < stop; i++) {
            Integer index = data.get(i);
            GameState indicator = index != null ? indicators.get(index) : null;
            if (indicator != null && indicator.trade != null) {
                maxValue = MathUtils.max(maxValue, indicator.trade.value1, indicator.trade.value2);
                minValue = MathUtils.min(minValue, indicator.trade.value1, indicator.trade.value2);
            }
        }

        // No item in range had a trade, so both bounds collapse to 0 instead of keeping the
        // sentinels, which would break scaling and the axis labels.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = maxValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawTitles(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        // The grid is drawn before the lines so the lines paint over it.
        drawGrid(canvas, paint, width, height);
        drawLines(canvas, paint, spacing, scale, width, height);
    }

    @Override
    public boolean hasSameCount(int count, List<GameState> values) {
        // A false result leaves indicators and the bounds as they were; only a passing check
        // rebuilds the map.
        if (!super.hasSameCount(count, values)) {
            return false;
        }

        // Clearing first drops states from the previous call that are absent now.
        indicators.clear();
        for (GameState item : values) {
            indicators.put(item.level, item);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        // The base class still receives null, but data keeps its old ranks.
        if (segments == null) return;
        data.clear();

        for (Metrics s : segments) {
            data.add(s.rank);
        }

        // Trimming runs before reset so the bounds cover only the items that remain.
        trimRecords(5);
        reset();
    }

    private void drawTitles(Canvas canvas, Paint paint, int width) {
        // A negative index means no item, and both titles then show "--".
        int index = indexOfItem(data, width);
        Integer key = index < 0 ? null : data.get(index);
        // Math.max keeps index 0 valid: the first item is compared with itself, the comparison is
        // 0 and no icon is shown.
        Integer prevKey = index < 0 ? null : data.get(Math.max(0, index - 1));
        GameState state = key != null ? indicators.get(key) : null;
        GameState prevState = prevKey != null ? indicators.get(prevKey) : null;
        Bitmap highIcon = null;
        Bitmap lowIcon = null;
        if (state != null && state.trade != null && prevState != null && prevState.trade != null) {
            // Compares at the display precision, so values equal once rounded get no icon; an up
            // or down icon means higher or lower than the previous item.
            int compare = MathUtils.compare(state.trade.value1, prevState.trade.value1, Settings.getPrecise());
            if (compare > 0) {
                highIcon = ChartColors.upIcon(context);
            } else if (compare < 0) {
                highIcon = ChartColors.downIcon(context);
            }

            compare = MathUtils.compare(state.trade.value2, prevState.trade.value2, Settings.getPrecise());
            if (compare > 0) {
                lowIcon = ChartColors.upIcon(context);
            } else if (compare < 0) {
                lowIcon = ChartColors.downIcon(context);
            }
        }
        String[] texts = new String[]{
                context.getString(Request.dual_line_high_title, state != null && state.trade != null ? NumberFormatter.format(state.trade.value1, Settings.getPrecise()) : "--"),
                context.getString(Request.dual_line_low_title, state != null && state.trade != null ? NumberFormatter.format(state.trade.value2, Settings.getPrecise()) : "--"),};
        int[] colors = new int[]{upLineColor, downLineColor};
        Bitmap[] icons = new Bitmap[]{highIcon, lowIcon};
        super.drawTextRowWithIcons(canvas, paint, texts, colors, icons);
    }

    private void drawLines(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        ArrayList<ChartRenderer.MarkerInfo> marks = new ArrayList<ChartRenderer.MarkerInfo>();

        // Half a slot, so each point sits at its slot centre: spacing 20 and position 3 give x 60
        // and a point at 70.
        float gap = spacing / 2;
        // lastTop.x doubles as the has-previous flag; lastBottom is always set together with
        // lastTop, so it needs no flag of its own.
        PointF lastTop = new PointF(Float.NaN, Float.NaN);
        PointF lastBottom = new PointF();
        paint.setStrokeWidth(3.0f);
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        for (int i = start; i < stop; i++) {
            Integer index = data.get(i);
            GameState state = index != null ? indicators.get(index) : null;
            if (state == null || state.trade == null) {
                continue;
            }
            // x comes from the position in the display range, so items skipped above still take a
            // slot and the next segment spans the gap.
            float x = (i - start) * spacing;

            // y grows downward from maxValue: with max 10, value 7 and scale 5 the point is at 15.
            float highY = (float) ((maxValue - state.trade.value1) * scale);
            float lowY = (float) ((maxValue - state.trade.value2) * scale);
            // The first drawn item has no predecessor, so it gets no connecting segment.
            if (!Float.isNaN(lastTop.x)) {
                paint.setColor(upLineColor);
                canvas.drawLine(lastTop.x, lastTop.y, x + gap, highY, paint);
                paint.setColor(downLineColor);
                canvas.drawLine(lastBottom.x, lastBottom.y, x + gap, lowY, paint);
            }

            // The vertical stroke takes the up colour only when value1 is strictly above value2;
            // equal values use the down colour.
            if (state.trade.value1 > state.trade.value2) {
                paint.setColor(upLineColor);
            } else {
                paint.setColor(downLineColor);
            }
            canvas.drawLine(x + gap, highY, x + gap, lowY, paint);

            lastTop.set(x + gap, highY);
            lastBottom.set(x + gap, lowY);

            ChartRenderer.MarkerInfo marker = null;
            // flag1 takes precedence, so an item with both flags gets only the up marker.
            if (state.trade.flag1) {
                marker = new ChartRenderer.MarkerInfo(x + gap, upLineColor);
                if (upBitmap == null) {
                    upBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dual_line_up_marker);
                }
                marker.icon = upBitmap;
            } else if (state.trade.flag2) {
                marker = new ChartRenderer.MarkerInfo(x + gap, downLineColor);
                if (downBitmap == null) {
                    downBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dual_line_down_marker);
                }
                marker.icon = downBitmap;
            }

            if (marker != null) {
                // Up markers get anchorTop false and down markers true; both are placed at the
                // value1 line.
                marker.anchorTop = !state.trade.flag1;
                marker.bottomY = highY;
                marker.topY = highY;
                marks.add(marker);
            }
        }

        // Markers are handed over after all lines are drawn, so they paint on top.
        ChartRenderer.drawLabels(canvas, paint, width, height, marks);
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Width is split into thirds; only i 1 and 2 draw, giving two interior lines and none at
        // the edges.
        float space = (float) width / 3;
        paint.setColor(ChartColors.gridColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * space;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.labelColor(context));
        // The shared DrawCache rectangle is overwritten to measure the height of "0", which
        // offsets the top label below the top edge.
        Rect r = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, r);

        int space = ResourceCache.getPixelSize18(context);
        // maxValue is labelled at the top and minValue at the bottom, both inset by the same pixel
        // space.
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), space, r.height() + space, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), space, height - space, paint);
    }

}
