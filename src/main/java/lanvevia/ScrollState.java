/*
 * Tracks a window start..end over 0..maxExtent for a zoomable scroller and notifies an optional
 * listener whenever the window moves or is resized. Drag pixels build up in accumulator and are
 * spent in whole units through scrollBy, which clamps at both ends. A resize has two phases:
 * beginFling saves the window, scale and anchor, and settle then applies a factor relative to that
 * snapshot.
 */
package lanvevia;

/**
 * 滚动状态管理器
 */
public final class ScrollState {
    private int maxExtent;
    private int start;
    private int end;
    private int savedStart;
    private int savedEnd;
    private float scale = 1.0f;
    private float savedScale = 1.0f;
    /**
     * Width in units; it is 11 after a reset, and settle targets 11..min(maxExtent, 300).
     */
    private int range = 11;
    private float minScale = 1.0f;
    private OnRangeChangeListener listener;
    private float accumulator;
    private int duration;

    /**
     * Pixels per unit: a 220 px view over a range of 11 gives 20 px per unit.
     */
    private float toProgress(int px) {
        return (float) px / range;
    }

    private int scrollBy(int offset) {
        int delta = 0;
        if (offset >= 0) {
            int remain = maxExtent - end;
            if (remain <= 0) {
                delta = 0;
            } else {
                delta = remain < offset ? remain : offset;
            }
        } else {
            if (start + offset < 0) {
                delta = -start;
            } else {
                delta = offset;
            }
        }
        if (delta != 0) {
            start += delta;
            end += delta;
            if (listener != null) {
                listener.onRangeChanged(start, end, scale);
            }
        }
        return delta;
    }

    public int getEnd() {
        return end;
    }

    public int getRange() {
        return range;
    }

    public int getStart() {
        return start;
    }

    public boolean isAtEnd() {
        return end == maxExtent;
    }

    public boolean isAtStart() {
        return start == 0;
    }

    public void beginFling(int initialDuration) {
        savedStart = start;
        savedEnd = end;
        savedScale = scale;
        duration = initialDuration;
    }

    public void resetAccumulator() {
        accumulator = 0f;
    }

    public void settle(float gesture) {
        float newScale = savedScale * gesture;
        if (newScale > 1.0f) {
            newScale = 1.0f;
        }
        if (newScale < minScale) {
            newScale = minScale;
        }
        float base = (float) (savedEnd - savedStart);
        int newRange = (int) (base / gesture);
        if (newRange < 11) {
            newRange = 11;
        }
        int max = Math.min(maxExtent, 300);
        if (newRange > max) {
            newRange = max;
        }
        scale = newScale;
        if (range != newRange) {
            // Keeps the anchor at the same fraction of the window: savedStart 0, savedEnd 22,
            // anchor 11 and gesture 2 give range 11, start 11 - (int) 5.5 = 6 and end 17.
            start = duration - ((int) ((float) (duration - savedStart) * ((float) newRange / base)));
            if (start <= 0) {
                start = 0;
            }
            end = start + newRange;
            if (end > maxExtent) {
                end = maxExtent;
                start = Math.max(0, end - newRange);
            }
            range = end - start;
            if (listener != null) {
                listener.onRangeChanged(start, end, newScale);
            }
        }
    }

    public void onScroll(float raw, int viewSize) {
        accumulator += raw;
        float progress = toProgress(viewSize);
        // The cast truncates toward zero, so drags under one unit in either direction move nothing
        // and stay in accumulator.
        int drag = (int) (accumulator / progress);
        int delta = scrollBy(drag);
        accumulator -= (float) delta * progress;
    }

    public void scrollToEnd() {
        scrollBy(maxExtent - end);
    }

    /**
     * Without keepPosition, range and maxExtent are reset, so the early return cannot fire and
     * offset stays 0, which puts end at the new extent. With keepPosition, end keeps its gap to
     * the old extent but never drops below range.
     */
    public void setMaxExtent(int newExtent, boolean keepPosition) {
        if (!keepPosition) {
            range = 11;
            maxExtent = 0;
        }
        if (maxExtent == newExtent) {
            return;
        }
        // minScale is 11 / newExtent capped at 1, so an extent of 110 gives 0.1; a zero extent
        // divides to infinity and caps to 1.
        minScale = Math.min((float) 11 / newExtent, 1.0f);
        int offset = 0;
        if (keepPosition) {
            offset = maxExtent - end;
        }
        maxExtent = newExtent;
        if (newExtent <= range) {
            end = newExtent;
        } else {
            end = Math.max(range, newExtent - offset);
        }
        start = Math.max(0, end - range);
        range = Math.min(end - start, newExtent);
        if (listener != null) {
            listener.onRangeChanged(start, end, scale);
        }
    }

    public void setListener(OnRangeChangeListener cb) {
        listener = cb;
    }

    public interface OnRangeChangeListener {
        void onRangeChanged(int start, int end, float scale);
    }
}
