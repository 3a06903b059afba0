/*
 * Builds one bar per segment from a list of Metrics and draws volume bars, two moving-average
 * polylines, a grid and a legend. While building, it keeps a running list of each segment's stampA
 * so that two averages can be taken at every position. setSegments and hasSameCount both end in
 * reset(), which scans only the visible index range for the largest value. That maxVolume is the
 * common vertical scale for bars, average lines, axis labels and the top-left label, so it must be
 * recomputed whenever the data changes. The GameState whose level is the largest seen adds a
 * dashed outline and an extra legend entry on the item whose key matches it.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.velrodor.sdk.marketui.MarketStrings;

import java.util.ArrayList;
import java.util.List;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import app.chart.IndicatorMath;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 成交量柱状图
 */
public final class VolumeChart extends BaseChart<VolumeChart.VolumeItem> {

    /**
     * GameState lines keyed by their level; the map is cleared and refilled on each accepted
     * hasSameCount call.
     */
    private final SparseArray<GameState> maLines = new SparseArray<>();
    private final IndicatorConfigs.MaExtConfig periods;

    /**
     * Largest volume, average or matching value1 in the visible range; every bar and line height
     * is the pixel height times its value over this.
     */
    private long maxVolume;
    /**
     * Largest level among the lines passed to hasSameCount; it carries over between calls because
     * each call only raises it through Math.max.
     */
    private int maxPeriod;

    public VolumeChart(Context context, ChartRenderer2.ChartCallback callback, int offset, int flagBit, long packed) {
        super(context, callback, offset, packed);
        periods = IndicatorConfigs.loadMaExtConfig(context, isScrollable(), flagBit, getItemCount());
    }

    @Override
    public int getItemCount() {
        return 4001;
    }

    @Override
    public boolean hasSameCount(int secId, List<GameState> lines) {
        if (!super.hasSameCount(secId, lines)) {
            return false;
        }
        // Reached only when the base class accepts the lines; the old map is cleared so levels
        // missing from this list are dropped.
        maLines.clear();
        for (GameState line : lines) {
            maLines.put(line.level, line);
            maxPeriod = Math.max(line.level, maxPeriod);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segs) {
        super.setSegments(segs);
        if (segs == null) {
            return;
        }
        data.clear();
        // Holds the stampA of every segment up to and including the current one, so the list
        // handed to createItem grows by one per step.
        List<Double> sumList = new ArrayList<>();
        for (int i = 0; i < segs.size(); i++) {
            Metrics seg = segs.get(i);
            sumList.add((double) seg.stampA);
            // The first segment has no predecessor and uses its own ratioX; later ones use the
            // previous segment's ratioV, e.g. item 2 gets segs[1].ratioV. createItem stores this
            // value as changeRate.
            if (i == 0) {
                data.add(createItem(seg, seg.ratioX, sumList));
            } else {
                Metrics last = segs.get(i - 1);
                data.add(createItem(seg, last.ratioV, sumList));
            }
        }
        reset();
    }

    private VolumeItem createItem(Metrics seg, double lastClose, List<Double> sumList) {
        VolumeItem item = new VolumeItem();
        // count is the 1-based position, because sumList already holds the current segment.
        item.count = sumList.size();
        // An average is taken only once enough segments exist, and it is truncated to long. Before
        // that shortAvg stays 0, e.g. with ma1Period 5 the first four items have no short average
        // and the legend shows --.
        if (item.count >= periods.ma1Period) {
            double ma1 = IndicatorMath.average(sumList, periods.ma1Period);
            item.shortAvg = (long) ma1;
        }
        if (item.count >= periods.ma2Period) {
            double ma2 = IndicatorMath.average(sumList, periods.ma2Period);
            item.longAvg = (long) ma2;
        }
        item.key = seg.rank;
        item.volume = seg.stampA;
        item.close = seg.ratioX;
        item.prevClose = seg.ratioV;
        item.changeRate = lastClose;
        return item;
    }

    @Override
    public void reset() {
        // With no data the scale is zeroed and the visible-range lookups are skipped.
        if (data.isEmpty()) {
            maxVolume = 0;
            return;
        }
        maxVolume = 0;
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            // The averages are part of the maximum so the average lines never rise above the top
            // edge.
            maxVolume = MathUtils.maxOf(maxVolume, item.volume, item.shortAvg, item.longAvg);
            if (item.key == maxPeriod && maLines.size() != 0) {
                GameState line = maLines.get(maxPeriod);
                if (line != null && line.mounts != null) {
                    // A zero value1 is left out of the scale; any other value of the matching line
                    // can raise maxVolume.
                    if (!MathUtils.isZero(line.mounts.value1)) {
                        maxVolume = (long) MathUtils.max(maxVolume, line.mounts.value1);
                    }
                }
            }
        }
    }

    @Override
    public String formatAxisLabel(float startVal, int baseHeight) {
        // Maps a pixel offset from the top back to a volume: the top edge is maxVolume and the
        // bottom is 0, e.g. startVal 50, baseHeight 200 and maxVolume 1000 give 750.
        float v = (1f - startVal / baseHeight) * (float) maxVolume;
        return NumberFormatter.format(v);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int baseHeight) {
        drawLegend(canvas, paint, width);
        drawMaxLabel(canvas, paint);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        drawGrid(canvas, paint, width, height);
        drawVolumeBars(canvas, paint, itemWidth, height);
        // Average lines are painted over the bars only when hasFlagBit3() is set.
        if (hasFlagBit3()) {
            drawAverageLines(canvas, paint, itemWidth, height);
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // The width is split into thirds and only the two inner lines, at one and two thirds, are
        // drawn; the outer edges at i 0 and 3 are skipped.
        float spaceX = (float) width / 3;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * spaceX;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * Each visible item owns a slot of the given width, starting at the left edge. The bar is
     * inset by half the zoom value on both sides, and its height is height times volume over
     * maxVolume. Items with zero or negative volume draw nothing but still take their slot,
     * because left advances for every item.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint, float width, int height) {
        RectF rect = new RectF();
        float left = 0;
        float spaceX = getZoom();
        paint.setStrokeWidth(2);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            if (item.volume > 0) {
                float h = (float) (height * item.volume) / (float) maxVolume;
                int color;
                // Uses the rise colour and a filled bar when close beats prevClose, or when the
                // two are equal and prevClose is below changeRate. Every other case is an outlined
                // bar in the fall colour, and the style goes back to FILL afterwards so later
                // drawing is not left in STROKE.
                if (item.close > item.prevClose || (MathUtils.isEqual(item.close, item.prevClose) && item.prevClose < item.changeRate)) {
                    color = chartColors.getRiseColor(context);
                    paint.setColor(color);
                    rect.set(left + spaceX / 2, height - h, left + width - spaceX / 2, height);
                    canvas.drawRect(rect, paint);
                } else {
                    color = chartColors.getFallColor(context);
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.STROKE);
                    rect.set(left + spaceX / 2, height - h, left + width - spaceX / 2, height);
                    canvas.drawRect(rect, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                // On the item whose key equals maxPeriod, a dashed outline of height value1 is
                // drawn over the bar in the bar's colour; style and path effect are restored right
                // after.
                if (item.key == maxPeriod && maLines.size() != 0) {
                    GameState line = maLines.get(maxPeriod);
                    if (line != null && line.mounts != null) {
                        float h2 = (float) (height * line.mounts.value1 / (float) maxVolume);
                        paint.setColor(color);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setPathEffect(DrawCache.dashEffect);
                        rect.set(left + spaceX / 2, height - h2, left + width - spaceX / 2, height);
                        canvas.drawRect(rect, paint);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setPathEffect(null);
                    }
                }
            }
            left = left + width;
        }
    }

    /**
     * Joins the centre points of consecutive slots. A segment into an item is drawn only when its
     * count is strictly above the period, so the first item that has an average (count equal to
     * the period) serves only as a start point. With ma1Period 5, the first short segment runs
     * from the fifth item to the sixth. The previous points are stored on every pass, and the
     * first visible item only sets them.
     */
    private void drawAverageLines(Canvas canvas, Paint paint, float width, int height) {
        PointF p0 = new PointF();
        PointF p1 = new PointF();
        paint.setStrokeWidth(3);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        float cx = width / 2f;
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            float a = (height * item.shortAvg) / (float) maxVolume;
            float b = (float) (height * item.longAvg) / (float) maxVolume;
            if (i > start) {
                if (item.count > periods.ma1Period) {
                    paint.setColor(chartColors.getMa1Color(context));
                    canvas.drawLine(p0.x, p0.y, cx, height - a, paint);
                }
                if (item.count > periods.ma2Period) {
                    paint.setColor(chartColors.getMa2Color(context));
                    canvas.drawLine(p1.x, p1.y, cx, height - b, paint);
                }
            }
            p0.set(cx, height - a);
            p1.set(cx, height - b);
            cx += width;
        }
    }

    private void drawMaxLabel(Canvas canvas, Paint paint) {
        // Places maxVolume at the top-left; the baseline sits one text height below the inset s,
        // so the glyph tops land about s from the top edge.
        String max = NumberFormatter.format(maxVolume);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getLabelColor(context));
        int length = max.length();
        paint.getTextBounds(max, 0, length, DrawCache.tempRect);
        int s = ResourceCache.getPixelSize18(context);
        canvas.drawText(max, s, s + DrawCache.tempRect.height(), paint);
    }

    private void drawLegend(Canvas canvas, Paint paint, int width) {
        // findItemAt may return null, in which case the volume and both averages show --.
        VolumeItem item = findItemAt(data, width);
        GameState line = null;
        if (item != null && item.key == maxPeriod && maLines.size() != 0) {
            line = maLines.get(item.key);
        }
        String[] texts = new String[4];
        texts[0] = context.getString(MarketStrings.volumeLabel, item == null ? "--" : NumberFormatter.format(item.volume));
        texts[1] = context.getString(MarketStrings.extraVolumeLabel, line == null || line.mounts == null ? "--" : NumberFormatter.format(line.mounts.value1));
        // An average shows -- until count reaches its period, which is the same test createItem
        // uses before computing it.
        texts[2] = periods.ma1Period + ":" + (item == null || item.count < periods.ma1Period ? "--" : NumberFormatter.format(item.shortAvg));
        texts[3] = periods.ma2Period + ":" + (item == null || item.count < periods.ma2Period ? "--" : NumberFormatter.format(item.longAvg));
        int[] colorValues = new int[4];
        colorValues[0] = chartColors.getLegendColor(context);
        colorValues[1] = chartColors.getLegendColor(context);
        colorValues[2] = chartColors.getMa1Color(context);
        colorValues[3] = chartColors.getMa2Color(context);
        // The extra entry from the matching line's value1 is kept only when that line exists;
        // otherwise texts and colours are both cut to three, so they stay paired.
        if (line == null) {
            texts = new String[]{texts[0], texts[2], texts[3]};
            colorValues = new int[]{colorValues[0], colorValues[2], colorValues[3]};
        }
        super.drawTextRow(canvas, paint, texts, colorValues);
    }

    /**
     * One bar's values: key is the segment's rank, volume its stampA, close and prevClose its
     * ratioX and ratioV, changeRate the value picked in setSegments, and count the 1-based
     * position.
     */
    static final class VolumeItem {
        int key;
        long volume;
        double close;
        double prevClose;
        double changeRate;
        int count;
        long shortAvg;
        long longAvg;
    }
}
