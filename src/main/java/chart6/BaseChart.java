/*
 * Tracks the visible window (startIndex, endIndex) and a horizontal scale set by onLayoutChange,
 * and turns them into clamped display indices, per-item spacing, bar gap and the item under the
 * touch point. Subclasses read getDisplayStartIndex and getDisplayEndIndex in their reset and
 * drawing loops, so a layout change calls reset to recompute the bounds for the new window. It
 * also keeps the Metrics list passed to setSegments and offers bit tests on the features mask.
 */
package chart6;

import android.content.Context;

import java.util.List;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import model2.Group2;
import model2.Metrics;

public abstract class BaseChart<T> extends ChartRenderer2<T> implements ChartRenderer.Callback {
    /**
     * Window start and end as last set by onLayoutChange. They are not clamped here; the display
     * getters clamp them against data.
     */
    private int startIndex;
    private int endIndex;
    /**
     * Horizontal scale factor that multiplies both the item spacing and the bar gap.
     */
    float scale = 1.0f;

    public BaseChart(Context context, ChartRenderer2.ChartCallback callback, int index,
                     long flags) {
        super(context, callback, index, flags);
    }

    public int getDataCount() {
        return segments != null ? segments.size() : 0;
    }

    @Override
    public void onReset() {
        settings.refresh();
    }

    @Override
    public boolean isEnabled() {
        return super.isVolumeMode();
    }

    @Override
    public void onLayoutChange(int start, int end, float scale) {
        // Returns early when nothing has changed, so repeated layout calls with the same window do
        // not recompute the bounds.
        if (start == startIndex && end == endIndex && this.scale == scale) {
            return;
        }
        this.scale = scale;
        startIndex = start;
        endIndex = end;
        reset();
    }

    @Override
    public int getPrecise() {
        return settings.getPrecise();
    }

    @Override
    public double getMaxValue() {
        return maxValue;
    }

    @Override
    public double getMinValue() {
        return minValue;
    }

    @Override
    public int getDisplayStartIndex() {
        // Clamped to the last element, so a window starting past the data still points at a real
        // item; empty data gives 0.
        return data.isEmpty() ? 0 : Math.min(startIndex, data.size() - 1);
    }

    @Override
    public int getDisplayEndIndex() {
        // Clamped to the data size, so loops from the start index to this index never read past
        // the list.
        return Math.min(endIndex, data.size());
    }

    @Override
    public int indexOfItem(List<T> list, int width) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        // An endIndex of 0, or one past the list, falls back to the list size. Example: startIndex
        // 10, endIndex 40 and a touch five slots in give 15, and the result is capped at the last
        // visible item.
        int i = endIndex == 0 || endIndex > list.size() ? list.size() : endIndex;
        // without a touch position the last visible item is used
        int touchX = toIndex(settings.getTouchX() - plotBounds.left, getSpacing(width));
        return touchX < 0 ? i - 1 : Math.min(startIndex + touchX, i - 1);
    }

    @Override
    public float getZoom() {
        // Bar gap from the chart colours scaled with the layout; for example, a gap of 4 at scale
        // 1.5 gives 6.
        return chartColors.getBarGap(this.context) * this.scale;
    }

    @Override
    public float getSpacing(int width) {
        // Sixty items fill the width at scale 1, so a width of 600 gives 10 px per item, and a
        // larger scale widens each item.
        return width * this.scale / 60.0f;
    }

    @Override
    public void setSeries(List<Group2> series) {
        // The item count comes from the stored segments list, so setSegments has to run first for
        // the count to be non-zero.
        int dataCount = getDataCount();
        super.fillItems(series, dataCount);
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        // Subclasses call this first and then rebuild data from the same list.
        this.segments = segments;
    }

    /**
     * Each of these helpers tests one bit of features and is named by its bit position; bit 3 is
     * mask 0x8.
     */
    boolean hasFlagBit3() {
        return (features & 0x8) == 8;
    }

    boolean hasFlagBit4() {
        return (features & 0x10) == 16;
    }

    boolean hasFlagBit5() {
        return (features & 0x20) == 32;
    }

    boolean hasFlagBit6() {
        return (features & 0x40) == 64;
    }

    boolean hasFlagBit9() {
        return (features & 0x200) == 512;
    }

    boolean hasFlagBit10() {
        return (features & 0x400) == 1024;
    }

    boolean hasFlagBit11() {
        return (features & 0x800) == 2048;
    }

    boolean hasFlagBit12() {
        return (features & 0x1000) == 4096;
    }

    boolean hasFlagBit13() {
        return (features & 0x2000) == 8192;
    }

    boolean hasFlagBit14() {
        return (features & 0x4000) == 16384;
    }

    boolean hasFlagBit16() {
        return (features & 0x10000) == 65536;
    }

    boolean hasFlagBit17() {
        return (features & 0x20000) == 131072;
    }

    boolean hasFlagBit19() {
        return (features & 0x80000) == 524288;
    }

    boolean hasFlagBit20() {
        return (features & 0x100000) == 1048576;
    }

    boolean hasFlagBit21() {
        return (features & 0x200000) == 2097152;
    }

    boolean hasFlagBit23() {
        return (features & 0x800000) == 8388608;
    }

    boolean hasFlagBit24() {
        return (features & 0x1000000) == 16777216;
    }

    boolean hasFlagBit25() {
        return (features & 0x2000000) == 33554432;
    }

    boolean hasFlagBit27() {
        return (features & 0x8000000) == 134217728;
    }

    boolean hasFlagBit28() {
        return (features & 0x10000000) == 268435456;
    }

    boolean hasFlagBit29() {
        return (features & 0x20000000) == 536870912;
    }

    boolean hasFlagBit30() {
        return (features & 0x40000000) == 1073741824;
    }

    /**
     * From bit 31 up the masks are long literals, because an int 0x80000000 is negative and would
     * widen to a mask with all the high bits set.
     */
    boolean hasFlagBit31() {
        return (features & 0x80000000L) == 2147483648L;
    }

    boolean hasFlagBit32() {
        return (features & 0x100000000L) == 4294967296L;
    }

    boolean hasFlagBit33() {
        return (features & 0x200000000L) == 8589934592L;
    }

    boolean hasFlagBit34() {
        return (features & 0x400000000L) == 17179869184L;
    }

    boolean hasFlagBit35() {
        return (features & 0x800000000L) == 34359738368L;
    }

    boolean hasFlagBit37() {
        return (features & 0x2000000000L) == 137438953472L;
    }

    boolean hasFlagBit38() {
        return (features & 0x4000000000L) == 274877906944L;
    }

    boolean hasFlagBit22() {
        return (features & 0x400000) == 4194304;
    }

    public int getVisibleCount() {
        // Window length capped at the data size; for example, a window from 10 to 70 over 40 items
        // gives 40.
        return Math.min(endIndex - startIndex, data.size());
    }
}
