/*
 * Keeps a window [windowStart, windowEnd) over total items and moves it for drags, zoom gestures
 * and changes of the item count, reporting each change to a single ScrollListener as start, end
 * and scale. Drag pixels collect in pendingDelta and become whole-item steps through scrollBy,
 * which keeps the window inside 0..total. A zoom needs beginDrag first, because zoom scales from
 * the saved start, end and scale rather than the live ones. setTotal recomputes the window and the
 * lower scale bound whenever the count changes.
 */
package app.chart2;

/**
 * 固定大小窗口的滚动和缩放
 */
public final class WindowScroller {

    private int total;
    private int windowStart; //区间开始
    private int windowEnd;   //区间结束
    /**
     * Kept between minScale and 1 by zoom; here it is only passed on to the listener and never
     * sizes the window.
     */
    private float scale = 1.0f; //缩放比例
    private int savedStart;  //缩放开始时记录的 windowStart
    private int savedEnd;    //缩放开始时记录的 windowEnd
    private float savedScale = 1.0f;
    private int pageSize = 11; //区间大小
    /**
     * Leftover pixels smaller than one item, carried to the next drag call so slow drags still add
     * up to a step.
     */
    private float pendingDelta; //尚未换算成条目的拖动位移
    private int anchor; //缩放中点
    private float minScale = 1.0f; //最小缩放比例
    private ScrollListener listener;

    public int getWindowEnd() {
        return windowEnd;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getWindowStart() {
        return windowStart;
    }

    public boolean isAtEnd() {
        return windowEnd == total;
    }

    public boolean isAtStart() {
        return windowStart == 0;
    }

    /**
     * 记录状态，用于缩放
     */
    public void beginDrag(int anchorOffset) {
        savedStart = windowStart;
        savedEnd = windowEnd;
        savedScale = scale;
        anchor = anchorOffset;
    }

    public void resetPending() {
        pendingDelta = 0;
    }

    private float perItemFraction(int chartWidth) {
        return (float) chartWidth / pageSize;
    }

    /**
     * 拖动
     *
     * @param delta      偏移距离
     * @param chartWidth 宽度
     */
    public void scrollByPixels(float delta, int chartWidth) {
        pendingDelta += delta;
        float perItem = perItemFraction(chartWidth);
        // Example: chartWidth 440 and pageSize 11 give perItem 40, so a delta of 100 yields 2
        // items and leaves 20 pending; the cast truncates toward zero in both directions.
        int items = (int) (pendingDelta / perItem);
        int moved = scrollBy(items);
        // Only the distance actually moved is removed, so pixels blocked at an edge stay pending
        // until resetPending.
        pendingDelta -= moved * perItem;
    }

    private int scrollBy(int items) {
        // Forward steps are capped at the items after windowEnd and backward steps at windowStart,
        // so the window keeps its width and stays within 0..total.
        if (items >= 0) {
            int avail = total - windowEnd;
            if (avail <= 0) {
                items = 0;
            } else if (avail < items) {
                items = avail;
            }
        } else {
            int avail = windowStart + items;
            if (avail < 0) {
                items = -windowStart;
            }
        }
        if (items != 0) {
            windowStart += items;
            windowEnd += items;
            if (listener != null) {
                listener.onRangeChanged(windowStart, windowEnd, scale);
            }
        }
        return items;
    }

    public void scrollToEnd() {
        scrollBy(total - windowEnd);
    }

    /**
     * Bounds on how many items a zoom may show; the upper bound is further capped by total.
     */
    private static final int CANDLE_MIN = 11;
    private static final int CANDLE_MAX = 300;

    /**
     * 缩放
     *
     * @param factor 缩放倍数
     */
    public void zoom(float factor) {
        // factor is relative to the state saved by beginDrag, so repeated calls during one gesture
        // do not compound.
        float newScale = savedScale * factor;
        if (newScale > 1.0f) {
            newScale = 1.0f;
        }
        if (newScale < minScale) {
            newScale = minScale;
        }

        //计算缩放后的数量
        int candleOld = savedEnd - savedStart;
        // Example: saved 0..100 with factor 2 gives 50 items; ratio 0.5 and anchor 60 put
        // windowStart at 60 - 30 = 30 and windowEnd at 80, so the anchor keeps its relative place.
        int candleNew = (int) (candleOld / factor);
        if (candleNew < CANDLE_MIN) {
            candleNew = CANDLE_MIN;
        }
        int candleMax = Math.min(total, CANDLE_MAX);
        if (candleNew > candleMax) {
            candleNew = candleMax;
        }
        scale = newScale;

        // When the clamped count equals the current page size, the window stays put and no
        // notification is sent, although scale has already changed.
        if (pageSize != candleNew) {
            float ratio = (float) candleNew / candleOld;
            int offset = anchor - savedStart;
            windowStart = anchor - (int) (offset * ratio);
            if (windowStart <= 0) {
                windowStart = 0;
            }
            windowEnd = windowStart + candleNew;//记录最终index
            if (windowEnd > total) {
                windowEnd = total;
            }
            // Re-derived after clamping, so a window cut off at total is narrower than candleNew.
            pageSize = windowEnd - windowStart;
            // 通知区间变化
            if (listener != null) {
                listener.onRangeChanged(windowStart, windowEnd, newScale);
            }
        }
    }

    /**
     * 更新总数量
     */
    public void setTotal(int newTotal, boolean isForceReset) {
        // Without the flag total is zeroed first, so the block below runs unless newTotal is also
        // 0, and with delta 0 the window ends at the last item.
        if (!isForceReset) { //Reset scroller
            total = 0;
            pageSize = 11;
        }
        if (total != newTotal) {
            // A newTotal of 0 makes the float division infinite, so minScale becomes 1.
            minScale = Math.min((float) CANDLE_MIN / newTotal, 1.0f);

            int delta = 0;
            if (isForceReset) {  //局部刷新，保存在右侧的相对位置
                // Items to the right of the window. Example: total 100, window 80..91, newTotal
                // 105 gives delta 9, windowEnd 96 and windowStart 85.
                delta = total - windowEnd;
            }
            total = newTotal;
            // 如果数量不超过当前的显示数量，则全部显示
            // 否则
            // 如果是重置，则显示到末尾
            // 如果是局部更新，则保存在右侧的相对位置
            if (total <= pageSize) {
                windowEnd = total;
            } else {
                windowEnd = Math.max(pageSize, total - delta);
            }
            windowStart = Math.max(0, windowEnd - pageSize);
            pageSize = Math.min(windowEnd - windowStart, total);

            if (listener != null) {
                listener.onRangeChanged(windowStart, windowEnd, scale);
            }
        }
    }

    public void setListener(ScrollListener newListener) {
        listener = newListener;
    }

    public interface ScrollListener {
        void onRangeChanged(int start, int end, float scale);
    }
}
