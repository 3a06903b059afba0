/*
 * Draws two lines for the visible points from GameState entries looked up by each point's rank,
 * with marker bitmaps where a state is flagged. setSegments fills the data list with ranks.
 * hasSameCount supplies the states keyed by level. Both trigger reset, and reset needs both to be
 * non-empty before it changes the value range. The base pass draws the grid and the series; the
 * content pass draws the legend, with rise or fall arrows against the previous point, and the
 * max/min labels.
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

import java.util.List;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class SignalLineChart extends BaseChart<Integer> {
    /**
     * Lookup from level to state, rebuilt in full by hasSameCount; data entries are keys into it.
     */
    private final SparseArray<GameState> states = new SparseArray<>();
    private int colorSecond;
    private int colorFirst;

    private Bitmap markerUp;
    private Bitmap markerDown;

    /**
     * Colors and both marker bitmaps are resolved once here and reused for every frame.
     */
    public SignalLineChart(Context context, ChartRenderer2.ChartCallback callback, int code) {
        super(context, callback, code, 0);
        colorSecond = this.context.getResources().getColor(MarketUiResourceIds.chart_signal_second_color);
        colorFirst = this.context.getResources().getColor(MarketUiResourceIds.chart_signal_first_color);
        markerUp = BitmapFactory.decodeResource(this.context.getResources(), Color2.chart_signal_up_marker);
        markerDown = BitmapFactory.decodeResource(this.context.getResources(), Color2.chart_signal_down_marker);
    }

    /**
     * Same linear mapping as the other charts, e.g. max 40, min 0, height 400, offset 100 gives 40
     * - 40 * 100 / 400 = 30.
     */
    @Override
    public String formatAxisLabel(float value, int viewHeight) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * value / viewHeight, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4030;
    }

    /**
     * Unlike a zero-based range, the bounds start at the extreme doubles so that only the real
     * values define them. If no visible point has a state with mining data, both bounds fall back
     * to 0.
     */
    @Override
    public void reset() {
        if (data.isEmpty() || states.size() == 0) {
            return;
        }
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer level = data.get(i);
            GameState gameState = level != null ? states.get(level) : null;
            if (gameState != null && gameState.mining != null) {
                maxValue = MathUtils.max(maxValue, gameState.mining.value2, gameState.mining.value1);
                minValue = MathUtils.min(minValue, gameState.mining.value2, gameState.mining.value1);
            }
        }
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = 0;
            maxValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawSeries(canvas, paint, itemWidth, scale);
    }

    /**
     * Only when the superclass check passes, the state map is replaced and the range is
     * recomputed. A later state with the same level overwrites an earlier one in the SparseArray.
     */
    @Override
    public boolean hasSameCount(int level, List<GameState> states) {
        if (!super.hasSameCount(level, states)) {
            return false;
        }
        this.states.clear();
        for (GameState state : states) {
            this.states.put(state.level, state);
        }
        reset();
        return true;
    }

    /**
     * Each segment contributes only its rank; the matching state is resolved later at draw time,
     * so ranks without a state are simply not drawn.
     */
    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        if (segments == null) {
            return;
        }
        data.clear();
        for (Metrics segment : segments) {
            int value = segment.rank;
            data.add(value);
        }
        // Runs before reset, so the range reflects the list as it stands after this call.
        trimRecords(5);
        reset();
    }

    /**
     * The previous entry is found with Math.max(0, index - 1), so at index 0 the point is compared
     * with itself. An arrow is shown only when both states have mining data. A greater value gives
     * the rise arrow, a smaller one the fall arrow, and any other result gives no icon.
     */
    private void drawLegend(Canvas canvas, Paint paint, int x) {
        int index = indexOfItem(data, x);
        Integer code = index < 0 ? null : data.get(index);
        Integer prevCode = index < 0 ? null : data.get(Math.max(0, index - 1));
        GameState dynamic = code != null ? states.get(code) : null;
        GameState prevDynamic = prevCode != null ? states.get(prevCode) : null;
        Bitmap bmpUp = null;
        Bitmap bmpDown = null;
        if (dynamic != null && dynamic.mining != null && prevDynamic != null && prevDynamic.mining != null) {
            int comp = MathUtils.compare(dynamic.mining.value2, prevDynamic.mining.value2, Settings.getPrecise());
            bmpUp = comp > 0 ? ChartColors.getRiseArrow(context) : (comp < 0 ? ChartColors.getFallArrow(context) : null);
            comp = MathUtils.compare(dynamic.mining.value1, prevDynamic.mining.value1, Settings.getPrecise());
            bmpDown = comp > 0 ? ChartColors.getRiseArrow(context) : (comp < 0 ? ChartColors.getFallArrow(context) : null);
        }

        // The first label shows value2 and the second shows value1, matching the line colors used
        // in drawSeries.
        String[] texts = new String[2];
        texts[0] = context.getString(MarketUiStrings.chart_signal_first_value,
                dynamic != null && dynamic.mining != null ? NumberFormatter.format(dynamic.mining.value2, Settings.getPrecise()) : "--");
        texts[1] = context.getString(MarketUiStrings.chart_signal_second_value,
                dynamic != null && dynamic.mining != null ? NumberFormatter.format(dynamic.mining.value1, Settings.getPrecise()) : "--");

        super.drawTextRowWithIcons(canvas, paint, texts, new int[]{colorFirst, colorSecond}, new Bitmap[]{bmpUp, bmpDown});
    }

    private void drawSeries(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF lastPoint = new PointF();
        PointF lastPoint2 = new PointF();
        final float halfItemWidth = spacing / 2;
        paint.setStrokeWidth(3f);
        // hasLast lets a segment join the last drawn point even when points without state in
        // between were skipped.
        boolean hasLast = false;

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer level = data.get(i);
            GameState dynamic = level != null ? states.get(level) : null;
            if (dynamic == null || dynamic.mining == null) {
                continue;
            }
            int index = i - startIndex;
            float x = index * spacing + halfItemWidth;
            // Pixel rows are measured down from maxValue, e.g. max 30, value 20, scale 5 gives y =
            // 50.
            float y = (float) ((maxValue - dynamic.mining.value2) * scale);
            float y2 = (float) ((maxValue - dynamic.mining.value1) * scale);
            if (hasLast) {
                paint.setColor(colorFirst);
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                paint.setColor(colorSecond);
                canvas.drawLine(lastPoint2.x, lastPoint2.y, x, y2, paint);
            }
            lastPoint.set(x, y);
            lastPoint2.set(x, y2);
            hasLast = true;

            // The up marker's top is 1.25 marker heights above the line point, clamped at 0, so
            // with height 40 and y 100 it spans rows 50 to 90, ending a quarter height above the
            // point.
            if (dynamic.mining.flag1) {
                canvas.drawBitmap(markerUp, x - markerUp.getWidth() / 2f, Math.max(y - markerUp.getHeight() * 5 / 4f, 0), paint);
            }
            // The down marker starts a quarter of its height below the value1 point.
            if (dynamic.mining.flag2) {
                canvas.drawBitmap(markerDown, x - markerDown.getWidth() / 2f, Math.max(y2 + markerDown.getHeight() / 4f, 0), paint);
            }
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner vertical lines, e.g. width 600
     * gives x = 200 and 400.
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float cellWidth = width / 3f;
        paint.setColor(ChartColors.getGridLineColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * cellWidth;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * The max label is pushed down by a "0" glyph's height plus padding so it fits below the top
     * edge; the min label sits padding above the bottom.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, rect.height() + padding, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }
}
