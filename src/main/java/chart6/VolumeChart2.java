/*
 * Draws a volume histogram, a dashed outline bar for the highest level, and two optional
 * moving-average lines, all scaled against one shared maxVolume. setSegments turns each Metrics
 * into a VolumeItem carrying its rank, two ratios and the previous item's ratioW, which together
 * decide whether a bar is filled. hasSameCount indexes GameState records by level and keeps the
 * highest level in maxId. Both paths end in reset, which sets maxVolume from loot.value3 and
 * loot.value1 over the visible slots. The bars, MA lines, max label and axis labels all read that
 * value. onDrawBase draws the grid and the bars, then the MA lines when hasFlagBit3 is set.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;

import java.util.List;

public class VolumeChart2 extends BaseChart<VolumeChart2.VolumeItem> {

    /**
     * Keyed by GameState level and looked up with each VolumeItem id.
     */
    private final SparseArray<GameState> itemsById = new SparseArray<GameState>();
    /**
     * Supplies the two MA period numbers shown in the legend. It is loaded once in the constructor
     * from the scroll mode, period and item count.
     */
    private final IndicatorConfigs.MaExtConfig legend;
    /**
     * Highest visible loot.value3 or loot.value1, which serves as the top of the vertical scale.
     */
    private long maxVolume;
    /**
     * Highest level seen in the last accepted list. Its slot gets the extra dashed bar and the
     * secondary legend entry.
     */
    private int maxId;

    public VolumeChart2(Context context, ChartRenderer2.ChartCallback callback, int flagBits, int period, long count) {
        super(context, callback, flagBits, count);
        legend = IndicatorConfigs.loadMaExtConfig(context, isScrollable(), period, getItemCount());
    }

    private void drawMaLines(Canvas canvas, Paint paint, float itemWidth, int height) {
        PointF maPoint1 = new PointF(), maPoint2 = new PointF();

        paint.setStrokeWidth(3.0f);
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        // Points sit at slot centres.
        float posX = itemWidth / 2f;
        for (int i = start; i < end; ++i) {
            float ma1y, ma2y;
            VolumeItem item = data.get(i);
            GameState data = itemsById.get(item.id);
            if (data != null && data.loot != null) {
                // Heights are fractions of maxVolume. For example, value5 250, maxVolume 1000 and
                // height 200 give 50, so the point lies 50 px above the bottom.
                ma1y = (float) (height * data.loot.value5 / (float) maxVolume);
                ma2y = (float) (height * data.loot.value6 / (float) maxVolume);
                // The first visible slot has no predecessor, so it only sets the starting points.
                if (i > start) {
                    paint.setColor(uiHelper.getAttrValue46(context));
                    canvas.drawLine(maPoint1.x, maPoint1.y, posX, height - ma1y, paint);
                    paint.setColor(uiHelper.getAttrValue47(context));
                    canvas.drawLine(maPoint2.x, maPoint2.y, posX, height - ma2y, paint);
                }
            } else {
                // A slot without loot records points on the bottom edge, so the neighbouring
                // segments dip to zero instead of skipping the gap.
                ma1y = ma2y = 0f;
            }
            maPoint1.set(posX, height - ma1y);
            maPoint2.set(posX, height - ma2y);
            posX += itemWidth;
        }
    }

    /**
     * The second text shows the secondary volume only for the maxId item; for other items it shows
     * the literal "MA". The MA entries are prefixed by the configured periods.
     */
    private void drawLegend(Canvas canvas, Paint paint, int index) {
        VolumeItem item = findItemAt(data, index);

        boolean highlight = false;
        GameState data = null;
        if (item != null) {
            highlight = item.id == maxId;
            data = itemsById.get(item.id);
        }
        GameState.TenValues stats = data == null ? null : data.loot;
        super.drawTextRow(canvas, paint, new String[]{
                        context.getString(MarketUiStrings.volumeLabel, stats == null ? "--" : NumberFormatter.formatVolume(stats.value3)),
                        highlight ? context.getString(MarketUiStrings.secondaryVolumeLabel, stats == null ? "--" : NumberFormatter.formatVolume(stats.value1)) : "MA",
                        legend.ma1Period + ":" + (stats == null ? "--" : NumberFormatter.formatVolume(stats.value5)),
                        legend.ma2Period + ":" + (stats == null ? "--" : NumberFormatter.formatVolume(stats.value6))},
                new int[]{uiHelper.getAttrValue45(context), uiHelper.getAttrValue45(context), uiHelper.getAttrValue46(context), uiHelper.getAttrValue47(context)});
    }

    private void drawVolumeBars(Canvas canvas, Paint paint, float itemWidth, int height) {
        RectF rect = new RectF();
        float barSpacing = getZoom();
        paint.setStrokeWidth(2.0f);

        float posX = 0.0f;
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            GameState data = itemsById.get(item.id);
            if (data == null) {
                posX += itemWidth;
                continue;
            }
            GameState.TenValues stats = data.loot;
            // Zero or negative volume, a missing record and missing loot all leave an empty slot
            // but still advance posX.
            if (stats == null || stats.value3 <= 0) {
                posX += itemWidth;
                continue;
            }
            // The bar height is value3 as a share of maxVolume; for example, 400 of 1000 at height
            // 200 gives 80.
            float barHeight = (float) (height * stats.value3 / (float) maxVolume);
            int color;
            // The bar is filled when ratioX exceeds ratioW. It is also filled when
            // MathUtils.isEqual treats the two as equal and ratioW dropped from the previous
            // item's. For example, ratioX 10, ratioW 10 and a previous ratioW of 12 give a filled
            // bar. Otherwise the bar is only outlined.
            if (item.ratioX > item.ratioW || (MathUtils.isEqual(item.ratioX, item.ratioW) && item.ratioW < item.prevRatioW)) {
                color = uiHelper.getAttrValue34(context);
                paint.setColor(color);
                rect.set(posX + barSpacing / 2f, height - barHeight, posX + itemWidth - barSpacing / 2f, height);
                canvas.drawRect(rect, paint);
            } else {
                color = uiHelper.getAttrValue32(context);
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                rect.set(posX + barSpacing / 2f, height - barHeight, posX + itemWidth - barSpacing / 2f, height);
                canvas.drawRect(rect, paint);
                // The fill style is restored so later fills and the dashed bar start from a known
                // state.
                paint.setStyle(Paint.Style.FILL);
            }
            // For the highest level, a dashed outline at loot.value1's height is drawn over the
            // bar in the same colour.
            if (item.id == maxId) {
                data = itemsById.get(maxId);
                if (data != null && data.loot != null) {
                    barHeight = (float) (height * data.loot.value1 / (float) maxVolume);
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(DrawCache.dashEffect);
                    rect.set(posX + barSpacing / 2f, height - barHeight, posX + itemWidth - barSpacing / 2f, height);
                    canvas.drawRect(rect, paint);
                    paint.setStyle(Paint.Style.FILL);
                    // The path effect is cleared so the next bars and the MA lines are drawn
                    // solid.
                    paint.setPathEffect(null);
                }
            }
            posX += itemWidth;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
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

    private void drawMaxLabel(Canvas canvas, Paint paint) {
        String text = NumberFormatter.formatVolume(maxVolume);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(uiHelper.getAttrValue37(context));
        int length = text.length();
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(text, 0, length, bounds);
        int margin = ResourceCache.getPixelSize18(context);
        // Draws maxVolume at the top-left, with its baseline at margin plus the text height.
        canvas.drawText(text, margin, margin + bounds.height(), paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps y from maxVolume at the top to 0 at the bottom. For example, maxVolume 1000, height
        // 200 and y 50 give 750.
        return NumberFormatter.formatVolume(maxVolume * (1 - y / height));
    }

    @Override
    public int getItemCount() {
        return 4036;
    }

    @Override
    public void reset() {
        // With no slots or no records, the previous maxVolume is kept.
        if (data.isEmpty() || itemsById.size() == 0) {
            return;
        }
        maxVolume = 0;
        int start = getDisplayStartIndex(), end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            GameState data = itemsById.get(item.id);
            if (data != null && data.loot != null) {
                // Both value3 and value1 are included, so the dashed value1 bar fits inside the
                // same scale as the volume bars.
                maxVolume = (long) MathUtils.max(maxVolume, data.loot.value3, data.loot.value1);
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        super.drawTextRow(canvas, paint, null, null);
        drawLegend(canvas, paint, width);
        drawMaxLabel(canvas, paint);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawVolumeBars(canvas, paint, itemWidth, height);
        // The MA lines are painted after the bars so they lie on top.
        if (hasFlagBit3()) {
            drawMaLines(canvas, paint, itemWidth, height);
        }
    }

    @Override
    public boolean hasSameCount(int count, List<GameState> datalist) {
        if (!super.hasSameCount(count, datalist)) {
            return false;
        }
        itemsById.clear();
        // Reset to 0 before the scan, so a list holding only negative levels leaves maxId at 0.
        maxId = 0;
        for (GameState data : datalist) {
            itemsById.put(data.level, data);
            // maxId is cleared with itemsById, so it keeps the largest level of this list only.
            maxId = Math.max(data.level, maxId);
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
        for (int i = 0; i < list.size(); ++i) {
            Metrics metric = list.get(i);
            VolumeItem item = new VolumeItem();
            item.id = metric.rank;
            item.ratioX = metric.ratioX;
            item.ratioW = metric.ratioW;
            // The first item has no predecessor, so it compares against its own ratioX. With
            // ratioX and ratioW both 5, prevRatioW is 5, the ratioW-dropped test fails, and the
            // bar is outlined.
            if (i == 0) {
                item.prevRatioW = item.ratioX;
            } else {
                item.prevRatioW = list.get(i - 1).ratioW;
            }
            data.add(item);
        }
        reset();
    }

    /**
     * Holds one slot's key and the ratios that choose its bar style. id is matched against
     * GameState.level.
     */
    static final class VolumeItem {
        int id;
        double ratioX;
        double ratioW;
        double prevRatioW;
    }
}
