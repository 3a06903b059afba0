/*
 * Keeps a window start..end inside 0..maxExtent and tells an optional listener of each change.
 * Drags move the window and a scale gesture resizes it. onScroll converts pixels to units and
 * hands them to scrollBy, which clamps the move. beginFling must snapshot the window and an anchor
 * before settle is called with a gesture factor.
 */
package dalrelio;

/**
 * 滚动状态管理器
 */
public final class ScrollStateLegacy {
    private int maxExtent;
    private int start;
    private int end;
    private int savedStart;
    private int savedEnd;
    private float scale = 1.0f;
    private float savedScale = 1.0f;
    private int range = 10;
    private float minScale = 1.0f;
    private OnRangeChangeListener listener;
    private float accumulator;
    /**
     * Anchor unit from beginFling; settle holds this position in place while it resizes the
     * window.
     */
    private int duration;

    private float toProgress(int px) {
        return (float) px / range;
    }

    /**
     * Clamps the move to keep start at or above 0 and end at or below maxExtent, and returns the
     * units actually moved; only non-zero moves reach the listener.
     */
    private int scrollBy(int offset) {
        int delta;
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

    /**
     * With savedStart 20, savedEnd 40, anchor 30 and gesture 2, the range becomes 10, start 30 -
     * 10 * 0.5 = 25 and end 35; if the clamped range equals the current one, only scale changes
     * and no callback is sent.
     */
    public void settle(float gesture) {
        float ns = savedScale * gesture;
        if (ns > 1.0f) {
            ns = 1.0f;
        }
        if (ns < minScale) {
            ns = minScale;
        }
        float base = (float) (savedEnd - savedStart);
        int newRange = (int) (base / gesture);
        if (newRange < 10) {
            newRange = 10;
        }
        int max = Math.min(maxExtent, 200);
        if (newRange > max) {
            newRange = max;
        }
        scale = ns;
        if (range != newRange) {
            start = duration - (int) ((float) (duration - savedStart) * ((float) newRange / base));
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
                listener.onRangeChanged(start, end, ns);
            }
        }
    }

    /**
     * With 10 px per unit, 25 px moves 2 units and leaves 5 in accumulator; pixels that a clamp
     * stopped also stay there until resetAccumulator.
     */
    public void onScroll(float raw, int viewSize) {
        accumulator += raw;
        float p = toProgress(viewSize);
        int drag = (int) (accumulator / p);
        int delta = scrollBy(drag);
        accumulator -= (float) delta * p;
    }

    public void scrollToEnd() {
        scrollBy(maxExtent - end);
    }

    public void setListener(OnRangeChangeListener cb) {
        listener = cb;
    }

    /**
     * reset 1 zeroes maxExtent so the equality check cannot return early, and the window jumps to
     * the new end. reset 2 keeps the gap to the old extent, so end 90 of 100 becomes end 140 of
     * 150.
     */
    public void setMaxExtent(int newExtent, int reset) {
        if (reset == 1) {
            range = 10;
            maxExtent = 0;
        }
        if (maxExtent == newExtent) {
            return;
        }
        minScale = Math.min((float) 10 / newExtent, 1.0f);
        int offset = maxExtent - end;
        maxExtent = newExtent;
        if (newExtent <= range) {
            end = newExtent;
        } else {
            if (reset == 1) {
                end = newExtent;
            } else if (reset == 2) {
                end = Math.max(range, newExtent - offset);
            }
        }
        start = Math.max(0, end - range);
        range = Math.min(end - start, newExtent);
        if (listener != null) {
            listener.onRangeChanged(start, end, scale);
        }
    }

    public interface OnRangeChangeListener {
        void onRangeChanged(int start, int end, float scale);
    }
}
