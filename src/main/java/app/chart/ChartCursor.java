/*
 * Tracks a cursor point over a chart's plot area and turns its x coordinate into a slot index,
 * telling listeners when that index changes. Every move goes through moveTo, which stores the
 * point and maps x to a slot using the renderer's spacing, capped by the ScrollWindow's visible
 * count. Until setChart supplies a renderer, indexAt yields -1 and the snap and select methods do
 * nothing.
 */
package app.chart;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.chart4.ChartRenderer2;

public final class ChartCursor {
    private ScrollWindow model;
    private PointF position;
    private ChartRenderer2 chart;
    /**
     * The current slot, or -1 when nothing is selected. It changes only through notifyIndex.
     */
    private int index;
    private List<IndexListener> listeners;

    public interface IndexListener {
        void onIndexChanged(int index, int currentIndex);
    }

    public ChartCursor(ScrollWindow scrollWindow) {
        this.position = new PointF();
        this.index = -1;
        this.listeners = new ArrayList<>();
        this.model = scrollWindow;
    }

    private float getUnitWidth() {
        if (this.chart == null) {
            return 0.0f;
        }
        // Slot width in pixels, as the renderer's spacing for the current plot width.
        return this.chart.getSpacing(this.chart.plotBounds.width());
    }

    private int indexAt(float x) {
        if (this.chart == null) {
            return -1;
        }
        int i = this.chart.toIndex(x, getUnitWidth());
        int visibleCount = this.model.getVisibleCount();
        // A negative index from the renderer maps to the last visible slot, and larger ones are
        // capped there. For example, with 5 visible slots, -1 gives 4 and 9 gives 4.
        return i < 0 ? visibleCount - 1 : Math.min(i, visibleCount - 1);
    }

    private void notifyIndex(int i) {
        // Listeners fire only on a real change, so repeated moves within one slot stay silent.
        // Null entries in the list are skipped.
        if (this.index != i) {
            this.index = i;
            if (!this.listeners.isEmpty()) {
                for (IndexListener indexListener : this.listeners) {
                    if (indexListener != null) {
                        indexListener.onIndexChanged(i, this.index);
                    }
                }
            }
        }
    }

    public void addListener(IndexListener indexListener) {
        this.listeners.add(indexListener);
    }

    public int getIndex() {
        return this.index;
    }

    public float getX() {
        return this.position.x;
    }

    public float getY() {
        return this.position.y;
    }

    public boolean snapToNext() {
        if (this.chart == null) {
            return false;
        }
        Rect rect = this.chart.plotBounds;
        float spacing = this.chart.getSpacing(rect.width());
        // The distance from the cursor to the end of the data, or to the plot's right edge if that
        // comes first. With left 0, right 100, spacing 10, 5 slots and x 35, this is min(50, 100)
        // - 35 = 15, so the cursor steps to 45. At x 43 it is 7, which is at least half a slot, so
        // the cursor jumps to the right edge.
        float min = Math.min(((float) rect.left) + (((float) this.model.getVisibleCount()) * spacing), (float) rect.right) - this.position.x;
        if (min >= spacing) {
            moveTo(this.position.x + spacing, this.position.y);
            return true;
        } else if (!(min >= spacing / 2.0f)) {
            return false;
        } else {
            moveTo((float) rect.right, this.position.y);
            return true;
        }
    }

    public boolean snapToPrevious() {
        if (this.chart == null) {
            return false;
        }
        boolean moved = false;
        Rect rect = this.chart.plotBounds;
        // This offset is taken before any pull-back below, so the step that follows is judged on
        // the original position.
        float width = this.position.x - ((float) rect.left);
        float spacing = this.chart.getSpacing(rect.width());
        float visibleCount = ((float) rect.left) + (((float) this.model.getVisibleCount()) * spacing);
        // A cursor past the last slot is first pulled just inside it. With left 0, spacing 10, 5
        // slots and x 80, it moves to 49.5, and then the 80-pixel offset allows a further step to
        // 39.5.
        if (this.position.x > visibleCount) {
            moveTo(visibleCount - 0.5f, this.position.y);
            moved = true;
        }
        if (width >= spacing) {
            moveTo(this.position.x - spacing, this.position.y);
            return true;
        } else if (width >= spacing / 2.0f) {
            moveTo((float) rect.left, this.position.y);
            return true;
        } else {
            return moved;
        }
    }

    public void refresh() {
        // Re-runs the index lookup at the stored point, for use after the renderer or visible
        // count has changed.
        moveTo(this.position.x, this.position.y);
    }

    public void setChart(ChartRenderer2 chartRenderer2) {
        this.chart = chartRenderer2;
    }

    public void selectIndex(int i) {
        if (i == -1) {
            notifyIndex(-1);
        } else if (this.chart != null) {
            Rect rect = this.chart.plotBounds;
            float spacing = this.chart.getSpacing(rect.width());
            // Centres the cursor in slot i at the plot's vertical middle. For example, with left 0
            // and spacing 10, slot 2 gives x = 25.
            moveTo(((float) rect.left) + (((float) i) * spacing) + (spacing / 2.0f), (float) rect.centerY());
        }
    }

    public void moveTo(float x, float y) {
        this.position.set(x, y);
        notifyIndex(indexAt(x));
    }
}
