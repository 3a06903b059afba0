package com.velrodor.market.view.render;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible data range shared by the renders of one trend view: a window of displayCount items
 * from startIndex over dataCount items. Dragging moves the window, pinching scales the count around
 * a centre index; each change is reported to every callback with the new start, end (exclusive)
 * and scale (the default count over the current count).
 */
public class DisplayController {

    public interface Callback {
        void onDisplayChanged(int startIndex, int endIndex, float scale);
    }

    private static final int DEFAULT_COUNT = 60;
    private static final int MIN_COUNT = 30;
    private static final int MAX_COUNT = 500;

    private final List<Callback> callbacks = new ArrayList<>();
    private int dataCount;
    private int startIndex;
    private int displayCount = DEFAULT_COUNT;
    private int scaleCenter = -1;
    private int scaleBaseCount = DEFAULT_COUNT;
    private float dragRemainder;
    /** Set until the user moves the window: new data keeps the window at the newest items. */
    private boolean followEnd = true;

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return Math.min(dataCount, startIndex + displayCount);
    }

    public float getScale() {
        return (float) DEFAULT_COUNT / displayCount;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayArguments(int start, int end, float scale) {
        displayCount = clampCount(scale > 0 ? Math.round(DEFAULT_COUNT / scale) : DEFAULT_COUNT);
        startIndex = Math.max(0, start);
        followEnd = end <= 0 || end >= dataCount;
        update();
    }

    public void setDataCount(int count) {
        dataCount = Math.max(0, count);
        if (followEnd) {
            startIndex = Math.max(0, dataCount - displayCount);
        }
        update();
    }

    /** The data index under x in a graph width wide, clamped to the visible range. */
    public int getIndexAt(int width, float x) {
        if (width <= 0) {
            return startIndex;
        }
        int index = startIndex + (int) (x * displayCount / width);
        return Math.max(startIndex, Math.min(index, Math.max(startIndex, getEndIndex() - 1)));
    }

    public void setScaleCenter(int index) {
        scaleCenter = index;
        scaleBaseCount = displayCount;
    }

    /** factor above 1 zooms in (fewer items), below 1 zooms out, relative to the pinch start. */
    public void scale(float factor) {
        if (factor <= 0) {
            return;
        }
        int count = clampCount(Math.round(scaleBaseCount / factor));
        if (count == displayCount) {
            return;
        }
        int center = scaleCenter >= 0 ? scaleCenter : startIndex + displayCount / 2;
        float ratio = displayCount > 0 ? (float) (center - startIndex) / displayCount : 0.5f;
        displayCount = count;
        startIndex = center - Math.round(ratio * count);
        followEnd = false;
        update();
    }

    public void startDrag() {
        dragRemainder = 0;
        followEnd = false;
    }

    public boolean canOverScrollLeft() {
        return startIndex <= 0;
    }

    public boolean canOverScrollRight() {
        return getEndIndex() >= dataCount;
    }

    /** dx in pixels over a graph width wide; a positive dx moves towards newer items. */
    public void scrollBy(float dx, int width) {
        if (width <= 0 || displayCount <= 0) {
            return;
        }
        float items = dx * displayCount / width + dragRemainder;
        int move = (int) items;
        dragRemainder = items - move;
        if (move != 0) {
            startIndex += move;
            update();
        }
    }

    public void setDisplayCount(int count) {
        int end = getEndIndex();
        displayCount = clampCount(count);
        startIndex = end - displayCount;
        update();
    }

    public void setStartIndex(int start) {
        startIndex = start;
        followEnd = false;
        update();
    }

    private static int clampCount(int count) {
        return Math.max(MIN_COUNT, Math.min(MAX_COUNT, count));
    }

    private void update() {
        startIndex = Math.max(0, Math.min(startIndex, dataCount - displayCount));
        if (getEndIndex() >= dataCount) {
            followEnd = true;
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onDisplayChanged(startIndex, getEndIndex(), getScale());
        }
    }
}
