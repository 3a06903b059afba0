package app.chart;

import app.chart4.ChartRenderer2;
import app.util.MathUtils;

/**
 * 管 K 线可视区的 start/end/scale。
 */
public final class ScrollWindow {
    // 默认窗口大小，60 根 K 线
    private static final int DEFAULT_VISIBLE_COUNT;

    static {
        DEFAULT_VISIBLE_COUNT = 60;
    }

    private int start; // 可视区最左边的下标
    private int end; // 可视区最右边的下标（不含）
    private int total; // 数据点的总数
    private float scale = 1.0f;
    private int visibleCount = DEFAULT_VISIBLE_COUNT; // 当前可视的数据点数
    private RangeListener listener; // start/end/scale 变了会触发这个

    private float anchorScale = 1.0f; // pinch 开始时的缩放
    private int anchorStart;
    private int anchorEnd;
    private int pivot;
    private float maxScale = 2.0f; // 放大上限
    private float minScale = 1.0f; // 缩小下限
    private float accumulated; // scrollByPixels 的小数部分累计，避免抖动
    private int maxVisible = (int) (DEFAULT_VISIBLE_COUNT / 2.0f);

    // 给定缩放比例算出一屏能放多少根 K 线（缩放比例先封顶到 maxScale）
    private int itemsPerScreen(float scale) {
        float min = maxScale;
        // Scale is capped at maxScale but not floored here, so scale 1 gives 60 items and scale 2
        // gives 30.
        float clamped = scale > min ? min : scale; // minimum with maxScale
        return (int) Math.floor(DEFAULT_VISIBLE_COUNT / clamped);
    }

    // canvas 宽度里每根 K 线占多少像素。
    private float itemWidth(int canvasWidth) {
        return canvasWidth / (float) itemsPerScreen(scale);
    }

    // 重置回初始状态。
    public void reset() {
        start = 0;
        end = 0;
        scale = 1.0f;
        visibleCount = DEFAULT_VISIBLE_COUNT;
        total = 0;
        minScale = 1.0f;
    }

    // 可视区最右边的下标。
    public int getEnd() {
        return end;
    }

    // 当前可视的数据点数。
    public int getVisibleCount() {
        return visibleCount;
    }

    // 可视区最左边的下标。
    public int getStart() {
        return start;
    }

    // 把点击的 x 坐标换成数据下标。
    public int indexAt(int canvasWidth, float x) {
        return (int) (x / itemWidth(canvasWidth)) + start;
    }

    // 当前的缩放比。
    public float getScale() {
        return scale;
    }

    // 把当前窗口状态应用到 ChartRenderer2 上，重画用。
    public void applyTo(ChartRenderer2 renderer) {
        renderer.onLayoutChange(start, end, scale);
    }

    // 是否已经滚到最右边（显示到了最新一根数据）。
    public boolean isAtEnd() {
        // Also needs end >= one screen of items, so a short series ending at total does not count
        // as at the end.
        return end == total && end >= itemsPerScreen(scale);
    }

    // 是否在最左边。
    public boolean isAtStart() {
        return start == 0;
    }

    // pinch 开始时记一下当前窗口，给 zoomBy 用。
    public void saveAnchor(int aimEnd) {
        anchorStart = start;
        anchorEnd = end;
        anchorScale = scale;
        pivot = aimEnd;
    }

    // 清零累计的像素。
    public void resetAccumulated() {
        accumulated = 0.0f;
    }

    // 以锚点窗口为基准按 gain 缩/放。
    public void zoomBy(float gain, boolean animate) {
        // Scale is relative to the scale saved by saveAnchor, not the current one, so repeated
        // calls during one pinch don't compound.
        float min = anchorScale * gain;
        float max = maxScale;
        float newScale = min > max ? max : min; // capped at maxScale
        float min1 = minScale;
        newScale = newScale < min1 ? min1 : newScale; // floored at minScale
        int newVisible = itemsPerScreen(newScale); // itemsPerScreen with new scale
        float span = (anchorEnd - anchorStart) / gain;// anchor span divided by gain
        int visible = (int) span;
        int maxVisibleItem = maxVisible;
        // The item count is kept between maxVisible and one screen at newScale, then capped at
        // max(total, 500).
        visible = (visible < maxVisibleItem ? maxVisibleItem : visible);
        // at least newVisible
        visible = visible < newVisible ? newVisible : visible;
        int total = Math.max(this.total, 500);
        visible = visible > total ? total : visible;

        boolean reset = !MathUtils.isEqual(scale, newScale); // has scale changed?
        scale = newScale; // update scale
        if (visibleCount != visible) {
            // items have come and go, so reset bounds
            visibleCount = visible;
            // Keeps pivot at the same relative position. For example, anchorStart 40, pivot 100,
            // span 60, visible 30 gives start 100-60*0.5 = 70.
            start = pivot - (int) ((pivot - anchorStart) * (visible / span)); // proportional to where my fingers are
            if (start <= 0) {
                start = 0;
            }
            end = start + visible;
            // Past the data end the window is shifted left, not shrunk, unless total < visible.
            if (end > this.total) {
                end = this.total;
                start = Math.max(this.total - visible, 0);
            }
            reset = true;
        }
        if (reset && listener != null) {
            listener.onRangeChanged(start, end, this.scale, animate);
        }
    }

    // 拖拽过程里累积的像素距离，攒够一根就左右滚一根，不攒就忽略（不然会抖动）。
    public void scrollByPixels(float delta, int chartWidth, boolean animate) {
        accumulated += delta;
        float x = itemWidth(chartWidth);
        // Integer cast truncates toward zero, so partial items stay in accumulated for either
        // direction. For example, width 12 and 30 px gives 2 items with 6 px left.
        int n = (int) (accumulated / x);
        n = scrollByItems(n, animate);
        // Only the items actually scrolled are subtracted, so at an edge the clamped remainder
        // stays in accumulated.
        accumulated -= (n * x);
    }

    // 直接滚 n 根（正=往末尾，负=往开头），返回实际滚动的根数，触发 onRangeChanged。
    public int scrollByItems(int n, boolean animate) {
        if (n >= 0) {
            // Moving right is clamped to the room before total; moving left is clamped so start
            // stays at or above 0.
            int r = total - end;
            // there is space left to go right
            if (r <= 0) {
                // no room left on the right
                n = 0;
            } else if (r < n) { // less space on the right
                n = r;
            } // else enough space left is sufficient for my swipe
        } else {
            int l = start + n;
            if (l < 0) {
                n = -start;
            }
        }
        if (n != 0) {
            start += n;
            end += n;
            if (listener != null) {
                listener.onRangeChanged(start, end, scale, animate);
            }
        }
        return n;
    }

    public void scrollToEnd() {
        scrollByItems(total - end, false);
    }

    public void scrollTo(int index) {
        // Shifts the window so end lands on index, within the same clamping.
        scrollByItems(index - end, false);
    }

    // 直接设 start/end/scale。
    public void setRange(int start, int end, float scale) {
        // An empty range is ignored and fires no callback.
        if (start == end) {
            return;
        }
        if (this.start != start || this.end != end || this.scale != scale) {
            this.start = start;
            this.end = end;
            this.scale = scale;
            if (listener != null) {
                listener.onRangeChanged(start, end, scale, false);
            }
        }
    }

    // 直接设一屏的数据根数。
    public void setItemCount(int count) {
        int p = itemsPerScreen(scale);
        if (p != count) {
            // Gain is current items / wanted items. zoomBy divides the span by it, and the zoom is
            // anchored on end.
            float gain = (float) p / count;
            saveAnchor(end);
            zoomBy(gain, false);
        }
    }

    // 数据点总数有变化的时候调。
    public void setTotalCount(int total) {
        if (total == 0 || this.total == total) {
            return;
        }
        float count = total;
        // Scale may go below 1 only when there are fewer than 60 points. For example, 30 points
        // gives minScale 0.5.
        this.minScale = Math.min(DEFAULT_VISIBLE_COUNT / count, 1f);
        if (end == 0 || end > total) {
            end = Math.max(0, total); // 可视区放到最后一根
            start = Math.max(0, end - DEFAULT_VISIBLE_COUNT);
            scale = 1f;
        } else if (this.total > 0 && this.total < total) {
            //   如果 end 没有超过total 加载更多
            float visible = itemsPerScreen(scale);
            // Keeps the same distance between end and the last point when the total grows.
            int gap = this.total - end;
            end = total - gap;
            start = Math.max(0, end - (int) visible);
        }
        this.total = total;
        this.visibleCount = Math.min(end - start, total);
        if (listener != null) {
            listener.onRangeChanged(start, end, scale, false);
        }
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
        // Keeps the smallest window zoomBy allows in step with the new maximum scale.
        maxVisible = (int) (DEFAULT_VISIBLE_COUNT / scale);
    }

    public void setListener(final RangeListener listener) {
        this.listener = listener;
    }

    /**
     * 可视区变了的回调。
     */
    public interface RangeListener {
        void onRangeChanged(int start, int end, float scale, boolean animate);
    }

}
