/*
 * Draws a sub-chart that, for each displayed Metrics item, looks up a GameState by rank and draws
 * its rare values value1 to value5 as overlapping bars from one shared zero line, each in its own
 * resource colour. For each item, five reused LevelEntry objects take the values and are sorted
 * largest magnitude first. They are drawn in that order, so smaller bars are painted over larger
 * ones. setSegments and hasSameCount feed the data list and itemsById and then call reset to
 * compute the padded value range. onDrawBase draws the grid and bars, and onDrawContent draws four
 * labelled value rows and the axis labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart.CommonUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControlLevelChart extends BaseChart<Metrics> {

    /**
     * Pairs a fixed colour with a value that drawLevels overwrites for every item, so the same
     * five entries serve all items.
     */
    private static class LevelEntry {
        public int color;
        public double value;

        public LevelEntry(int color) {
            this.color=color;
        }
    }

    /**
     * Keyed by GameState.level in hasSameCount and read with Metrics.rank; items with no entry or
     * no rare data are skipped.
     */
    private final SparseArray<GameState> itemsById= new SparseArray<>();
    private RectF barRect=new RectF();

    private int controlColor;
    private int highControlColor;
    private int retreatColor;
    private int testColor;
    private int extraColor;

    private LevelEntry controlLevel;
    private LevelEntry highControlLevel;
    private LevelEntry retreatLevel;
    private LevelEntry testLevel;
    private LevelEntry extraLevel;

    public ControlLevelChart(Context context, ChartRenderer2.ChartCallback callback, int color) {
        super(context, callback, color, 0L);
        controlColor=ResourceUtils.getColor(context, MarketUiResourceIds.controlColor);
        highControlColor=ResourceUtils.getColor(context,MarketUiResourceIds.highControlColor);
        retreatColor=ResourceUtils.getColor(context,MarketUiResourceIds.retreatColor);
        testColor=ResourceUtils.getColor(context,MarketUiResourceIds.testColor);
        extraColor=ResourceUtils.getColor(context,MarketUiResourceIds.extraColor);
        controlLevel=new LevelEntry(controlColor);
        highControlLevel=new LevelEntry(highControlColor);
        retreatLevel=new LevelEntry(retreatColor);
        testLevel=new LevelEntry(testColor);
        extraLevel=new LevelEntry(extraColor);
    }

    /**
     * Bars under 2 px tall become a horizontal line through their centre, drawn with the stroke
     * width 3 that drawLevels sets, so a value very near zero still shows.
     */
    private void drawBar(Canvas canvas,Paint paint,RectF rect,int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if(rect.bottom-rect.top<2.0f) {
            float cy=rect.centerY();
            canvas.drawLine(rect.left,cy,rect.right,cy,paint);
        }
        else {
            canvas.drawRect(rect,paint);
        }


    }

    /**
     * Shows rows for value1 to value4 of the item that findItemAt returns for width, each "--"
     * when the item, its state or rare is missing; value5 is drawn as a bar but has no row.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int width) {
        Metrics item = findItemAt(data, width);
        GameState current = null;
        if (item != null) {
            current = itemsById.get(item.rank);
        }
        int precise=Settings.getPrecise();
        String lines[]=new String[]{
                "控盘:"+(current!=null&& current.rare!=null? NumberFormatter.format(current.rare.value1,precise):"--"),
                "高度控盘:"+(current!=null&&current.rare!=null? NumberFormatter.format(current.rare.value2,precise):"--"),
                "撤退:"+(current!=null&& current.rare!=null? NumberFormatter.format(current.rare.value3,precise):"--"),
                "试盘:"+(current!=null&&current.rare!=null? NumberFormatter.format(current.rare.value4,precise):"--")
        };
        // colors[i] pairs with lines[i] and is the same colour as that value's bar.
        int colors[]=new int[]{
                controlColor,highControlColor,retreatColor,testColor
        };
        super.drawTextRow(canvas,paint,lines,colors);
    }

    /**
     * Scratch list, cleared and refilled for each item in drawLevels.
     */
    private List<LevelEntry> levels=new ArrayList<>();
    // Largest absolute value first, so smaller bars are drawn on top
    private Comparator levelComparator=new Comparator<LevelEntry>() {
        @Override
        public int compare(LevelEntry lhs, LevelEntry rhs) {
            // Negating the result orders by descending absolute value; e.g. values 5, -3 and 8 are
            // drawn as 8, then 5, then -3.
            return -CommonUtils.compareWithEpsilon(Math.abs(lhs.value), Math.abs(rhs.value));
        }
    };

    /**
     * Draws each displayed item's level bars in one slot of width zoom, inset by half of getZoom()
     * on each side, with scale turning values into pixels.
     */
    private void drawLevels(Canvas canvas, Paint paint, float zoom, double scale) {
        float bothLeft = getZoom();
        paint.setStrokeWidth(3);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            Metrics item = data.get(i);
            if (item == null) {
                continue;
            }
            GameState state = itemsById.get(item.rank);
            if (state == null || state.rare == null) {
                continue;
            }
            // Slots are relative to the first displayed index, so index start begins at x = 0.
            float left = (i - start) * zoom;
            float zeroPrice = (float) ((maxValue - 0) * scale);

            controlLevel.value=state.rare.value1;
            highControlLevel.value=state.rare.value2;
            retreatLevel.value=state.rare.value3;
            testLevel.value=state.rare.value4;
            extraLevel.value=state.rare.value5;
            levels.clear();
            // When value1 equals value2 only the value2 entry is kept, so one bar in the value2
            // colour is drawn in place of two identical bars.
            if(MathUtils.isEqual(controlLevel.value,highControlLevel.value)) {
                levels.add(highControlLevel);
            }
            else {
                levels.add(controlLevel);
                levels.add(highControlLevel);
            }
            levels.add(retreatLevel);
            levels.add(testLevel);
            levels.add(extraLevel);
            // Collections.sort is stable, so entries the comparator reports as equal keep
            // insertion order and the later one is painted on top.
            Collections.sort(levels,levelComparator);
            for(LevelEntry entry:levels) {
                // Values equal to zero draw nothing, not even the thin line drawBar would give.
                if(MathUtils.isEqual(entry.value,0)) {
                    continue;
                }
                float targetPrice = (float) ((maxValue - entry.value) * scale);
                // A positive value spans from its y down to the zero line and a negative one from
                // zero down to its y, so every bar shares the zero edge.
                if(targetPrice<zeroPrice) {
                    barRect.set(left+bothLeft/2,targetPrice,left+zoom-bothLeft/2,zeroPrice);
                }
                else {
                    barRect.set(left+bothLeft/2,zeroPrice,left+zoom-bothLeft/2,targetPrice);
                }
                drawBar(canvas,paint,barRect,entry.color);
            }
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner vertical lines; e.g. width 600
     * gives x = 200 and 400.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int width, int height) {
        float zoom = width / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * zoom;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * Prints maxValue at the top and minValue at the bottom, inset by margin; the top baseline is
     * lowered by the height of a "0" glyph so the text stays in view.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect bounds=DrawCache.tempRect;
        paint.getTextBounds("0",0,1,bounds);
        int margin = ResourceCache.getPixelSize18(context);
        int precise=Settings.getPrecise();
        String text = NumberFormatter.format(maxValue,precise);
        canvas.drawText(text, margin, bounds.height()+margin, paint);

        text = NumberFormatter.format(minValue,precise);
        canvas.drawText(text, margin, height - margin, paint);
    }

    /**
     * Linear map from pixel to value: y = 0 gives maxValue and y = height gives minValue.
     */
    @Override
    public String formatAxisLabel(float y, int height) {
        double value = maxValue - (maxValue - minValue) * y / height;
        return NumberFormatter.format(value, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4022;
    }

    /**
     * Range covers all five rare values of each displayed item with data; with no data the
     * previous range is kept.
     */
    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            Metrics item = data.get(i);
            if (item == null) {
                continue;
            }
            GameState state = itemsById.get(item.rank);
            if (state == null || state.rare == null) {
                continue;
            }
            maxValue = MathUtils.maxOf(maxValue, state.rare.value1,state.rare.value2,state.rare.value3,state.rare.value4,state.rare.value5);
            minValue = MathUtils.minOf(minValue, state.rare.value1,state.rare.value2,state.rare.value3,state.rare.value4,state.rare.value5);
        }
        if (MathUtils.isEqual(maxValue, -Double.MAX_VALUE)) {
            maxValue = 0;
        }
        if (MathUtils.isEqual(minValue, Double.MAX_VALUE)) {
            minValue = 0;
        }
        // Pads each side by 8% of the span, at least 0.01; e.g. max 5 and min -5 give diff 0.8 and
        // a range of -5.8 to 5.8.
        float diff = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += diff;
        minValue -= diff;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawValueLabels(canvas, paint, width);
        drawAxisLabels(canvas, paint, width, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float zoom = getSpacing(width);
        double scale = getScale(height);
        drawGridLines(canvas, paint, width, height);
        drawLevels(canvas, paint, zoom, scale);
    }

    /**
     * Only when the base check passes is the map rebuilt and the range recomputed; a null list
     * empties the map and a later duplicate level replaces the earlier state.
     */
    @Override
    public boolean hasSameCount(int level, List<GameState> states) {
        if (!super.hasSameCount(level, states)) {
            return false;
        }
        itemsById.clear();
        if (states != null) {
            for (GameState item : states) {
                itemsById.put(item.level, item);
            }
        }
        reset();
        return true;
    }

    /**
     * The local data list is refilled after the base class has seen the segments, then
     * trimRecords(5) runs and reset recomputes the range.
     */
    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }

        trimRecords(5);
        reset();
    }
}
