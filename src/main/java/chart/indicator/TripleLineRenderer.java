/*
 * Draws three lines through GameState.friends value1 to value3 of the visible entries and puts a
 * dot marker at entries whose friends.flag1 is set. It also builds a four-line legend that shows
 * value4 as well, each value with a rise or fall arrow against the previous entry. setOverlays
 * builds one Entry per Metrics item, and onIndexChanged can later mark the tail entries hidden.
 * onReset, drawChart and getLabels treat hidden entries as having no data. onReset bounds only the
 * three drawn values, and drawChart maps them to y with callback.getMaxValue() and the ratio it
 * receives.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.Strings;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class TripleLineRenderer extends ChartRenderer<TripleLineRenderer.Entry> {
    private int fourthLineColor;  // 第四条线的颜色
    private int thirdLineColor;   // 第三条线的颜色
    private int secondLineColor;  // 第二条线的颜色
    private int firstLineColor;   // 第一条线的颜色
    /**
     * Colour from resources, used as the colour of each flag1 marker.
     */
    private int markerY;
    private Bitmap dotIcon;       // 标记图标

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 数据位置等的回调接口
     * @param mode     渲染模式
     */
    public TripleLineRenderer(Context context, Callback callback, int mode) {
        super(context, callback, mode);
        firstLineColor = ResourceUtils.getColor(context, MarketUiResourceIds.triple_line_first_color);
        secondLineColor = ResourceUtils.getColor(context, MarketUiResourceIds.triple_line_second_color);
        thirdLineColor = ResourceUtils.getColor(context, MarketUiResourceIds.triple_line_third_color);
        fourthLineColor = ResourceUtils.getColor(context, MarketUiResourceIds.triple_line_fourth_color);
        markerY = ResourceUtils.getColor(context, MarketUiResourceIds.triple_line_marker_color);
    }

    @Override
    public Bounds onReset() {
        // Starts inverted; if every visible entry is hidden or lacks friends data, the Bounds come
        // back as max -Double.MAX_VALUE and min Double.MAX_VALUE.
        double maxV = -Double.MAX_VALUE;
        double minV = Double.MAX_VALUE;
        for (int i = callback.getDisplayStartIndex(), endIndex = callback.getDisplayEndIndex(); i < endIndex; i++) {
            // Entries are not null here because setOverlays adds one for every metric.
            Entry entry = items.get(i);
            GameState data = entry.hidden ? null : sparseItems.get(entry.rank);
            if (data != null && data.friends != null) {
                // value4 is left out of the range since it only appears in the labels and is never
                // drawn.
                maxV = MathUtils.max(maxV, data.friends.value1, data.friends.value2, data.friends.value3);
                minV = MathUtils.min(minV, data.friends.value1, data.friends.value2, data.friends.value3);
            }
        }
        return new Bounds(maxV, minV);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float barSize, double ratio, int width, int height) {
        if (sparseItems.size() == 0) {
            return;
        }
        ArrayList<MarkerInfo> markers = new ArrayList<>();
        // The previous points are locals, so each call starts its lines fresh; an entry skipped as
        // hidden or without data does not reset hasPrev, so the next drawn point joins straight to
        // the last one.
        PointF prevPos1 = new PointF();
        PointF prevPos2 = new PointF();
        PointF prevPos3 = new PointF();
        float halfBarSize = barSize / 2;
        paint.setStrokeWidth(3f);
        boolean hasPrev = false;
        int startIndex = callback.getDisplayStartIndex();
        for (int i = startIndex, endIndex = callback.getDisplayEndIndex(); i < endIndex; i++) {
            Entry item = items.get(i);
            GameState gc = item.hidden ? null : sparseItems.get(item.rank);
            if (gc != null && gc.friends != null) {
                // startX is the bar's left edge and halfBarSize is added wherever a centre is
                // needed: barSize 12 at offset 2 gives 24 + 6 = 30.
                float startX = (i - startIndex) * barSize;
                // Example: getMaxValue 50, value1 45 and ratio 4 give posY1 = (50 - 45) * 4 = 20
                // pixels from the top.
                float posY1 = (float) ((callback.getMaxValue() - gc.friends.value1) * ratio);
                float posY2 = (float) ((callback.getMaxValue() - gc.friends.value2) * ratio);
                float posY3 = (float) ((callback.getMaxValue() - gc.friends.value3) * ratio);
                // Each segment runs from the last stored point; at the first drawn index the
                // position is only recorded.
                if (hasPrev) {
                    paint.setColor(firstLineColor);
                    canvas.drawLine(prevPos1.x, prevPos1.y, startX + halfBarSize, posY1, paint);
                    paint.setColor(secondLineColor);
                    canvas.drawLine(prevPos2.x, prevPos2.y, startX + halfBarSize, posY2, paint);
                    paint.setColor(thirdLineColor);
                    canvas.drawLine(prevPos3.x, prevPos3.y, startX + halfBarSize, posY3, paint);
                }
                prevPos1.set(startX + halfBarSize, posY1);
                prevPos2.set(startX + halfBarSize, posY2);
                prevPos3.set(startX + halfBarSize, posY3);
                hasPrev = true;

                // Markers are only collected here and drawn after the loop, so they sit above
                // every line segment.
                if (gc.friends.flag1) {
                    MarkerInfo markerInfo = new MarkerInfo(startX + halfBarSize, markerY);
                    // topY is taken from ratioZ and bottomY from ratioY, on the same
                    // value-to-pixel scale as the lines.
                    markerInfo.topY = (float) ((callback.getMaxValue() - item.ratioZ) * ratio);
                    markerInfo.bottomY = (float) ((callback.getMaxValue() - item.ratioY) * ratio);
                    // Decoded on first use and reused on later calls.
                    if (dotIcon == null) {
                        dotIcon = BitmapFactory.decodeResource(context.getResources(), Color2.triple_line_marker_icon);
                    }
                    markerInfo.icon = dotIcon;
                    markers.add(markerInfo);
                }
            }
        }
        ChartRenderer.drawLabels(canvas, paint, width, height, markers);
    }

    @Override
    public LabelSet getLabels(int index, int decimalDigits) {
        Entry entry = index < 0 ? null : items.get(index);
        // The previous index is clamped to 0, so at index 0 the entry is compared with itself.
        Entry prevEntry = index < 0 ? null : items.get(Math.max(0, index - 1));
        Bitmap arrowUp = null;
        Bitmap arrowDown = null;
        Bitmap arrowUp2 = null;
        Bitmap arrowDown2 = null;
        GameState data = entry == null || entry.hidden ? null : sparseItems.get(entry.rank);
        GameState prevData = prevEntry == null || prevEntry.hidden ? null : sparseItems.get(prevEntry.rank);
        // Arrows are set only when both this entry and the previous one have friends data;
        // otherwise all four stay null.
        if (data != null && data.friends != null && prevData != null && prevData.friends != null) {
            // Each compare picks the rise icon for an increase, the fall icon for a decrease and
            // no icon when it returns 0; value1 going from 3.2 to 3.5 puts a rise icon in the
            // first slot.
            int st1 = MathUtils.compare(data.friends.value1, prevData.friends.value1);
            if (st1 > 0) {
                arrowUp = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (st1 < 0) {
                arrowUp = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }

            int st2 = MathUtils.compare(data.friends.value2, prevData.friends.value2);
            if (st2 > 0) {
                arrowDown = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (st2 < 0) {
                arrowDown = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }

            int st3 = MathUtils.compare(data.friends.value3, prevData.friends.value3);
            if (st3 > 0) {
                arrowUp2 = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (st3 < 0) {
                arrowUp2 = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }

            int st4 = MathUtils.compare(data.friends.value4, prevData.friends.value4);
            if (st4 > 0) {
                arrowDown2 = app.chart4.ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (st4 < 0) {
                arrowDown2 = app.chart4.ChartRenderer2.ChartColors.getFallIcon(context);
            }
        }
        // Each label is a string resource filled with the formatted value, or "--" when the entry
        // is hidden or has no data.
        String[] labels = new String[] {
                context.getString(Strings.triple_line_first_label, data != null && data.friends != null ? NumberFormatter.format(data.friends.value1, decimalDigits) : "--"),
                context.getString(Strings.triple_line_second_label, data != null && data.friends != null ? NumberFormatter.format(data.friends.value2, decimalDigits) : "--"),
                context.getString(Strings.triple_line_third_label, data != null && data.friends != null ? NumberFormatter.format(data.friends.value3, decimalDigits) : "--"),
                context.getString(Strings.triple_line_fourth_label, data != null && data.friends != null ? NumberFormatter.format(data.friends.value4, decimalDigits) : "--")
        };
        int[] colors = new int[] {firstLineColor, secondLineColor, thirdLineColor, fourthLineColor};
        // The bitmaps follow the label order, first to fourth value, each paired with the colour
        // at the same index.
        Bitmap[] bitmaps = new Bitmap[] {arrowUp, arrowDown, arrowUp2, arrowDown2};
        return new LabelSet(labels, colors, bitmaps);
    }

    /**
     * With 100 entries and exceedIndex 3, entries 97 to 99 are hidden; an exceedIndex above the
     * size hides all of them, and zero or less hides none. Hidden flags are cleared only when
     * setOverlays rebuilds the entries.
     */
    @Override
    public void onIndexChanged(int exceedIndex) {
        // 末尾的 exceedIndex 项标记为隐藏
        for (int i = Math.max(0, items.size() - exceedIndex); i < items.size(); i++) {
            Entry entry = items.get(i);
            entry.hidden = true;
        }
    }

    @Override
    public void setOverlays(List<Metrics> metrics) {
        super.setOverlays(metrics);
        // A null list returns early and leaves the old entries, with any hidden flags, in place.
        if (metrics == null) {
            return;
        }
        items.clear();
        for (int i = 0; i < metrics.size(); i++) {
            Metrics item = metrics.get(i);
            // New entries start with hidden false, undoing any earlier onIndexChanged.
            Entry entry = new Entry();
            entry.rank = item.rank;
            entry.ratioY = item.ratioY;
            entry.ratioZ = item.ratioZ;
            items.add(entry);
        }
    }

    /**
     * hidden makes lookups treat the entry as having no data while its rank and ratios stay in
     * place, so the later entries keep their display positions.
     */
    final class Entry {
        int rank;
        double ratioY;
        double ratioZ;
        boolean hidden;
    }
}
