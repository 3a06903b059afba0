/*
 * Lays out one QuoteItemView2 tile per RankedRect, placing each tile at the rectangle a treemap
 * layout gives it within this view's bounds. setData and onSizeChanged both clear dataReady and
 * call computeLayout. computeLayout runs TreemapLayout only once the view has a nonzero size and a
 * non-empty list, then requests a layout pass. onMeasure and onLayout do nothing until then. After
 * that they add any missing tiles, size each tile exactly to its rect, attach a hint looked up in
 * the dragon-head map, and place it.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.geometry.RankedRect;
import app.treemap.TreemapLayout;

import java.util.List;
import java.util.Map;

public class MarketTreeChartView extends FrameLayout {
    /**
     * Keyed by a rect's kind and text joined with an underscore; while null, rect hints are left
     * untouched.
     */
    private Map<String, String> dragonHeadData;
    /**
     * Holds the caller's list until computeLayout replaces it with the list the treemap returns,
     * whose rects are in this view's pixel coordinates.
     */
    private List<RankedRect> items;
    private boolean hasData = false;

    private boolean sizeValid = false;

    /**
     * Set only after computeLayout has run the treemap; measure and layout skip all children while
     * it is false.
     */
    private boolean dataReady = false;
    private QuoteItemView2.OnItemClickListener onItemClickListener;

    public MarketTreeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTreeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ever adds tiles, appending one per missing index so child i pairs with items.get(i);
     * surplus tiles are removed in setData instead. Every child must be a QuoteItemView2 because
     * measure and layout cast them.
     */
    private void ensureChildViews() {
        final int childCount = getChildCount();
        final int itemSize = items.size();
        if (childCount < itemSize) {
            for (int i = 0, dist = itemSize - childCount; i < dist; ++i) {
                final QuoteItemView2 item = new QuoteItemView2(getContext());
                item.setOnItemClick(onItemClickListener);
                addView(item);
            }
        }
    }

    private void computeLayout() {
        if (sizeValid && hasData) {
            // The root starts at the origin and spans the whole view, so the resulting rects are
            // directly usable as child layout coordinates.
            final RankedRect rootRect = new RankedRect(0, 0, this.getWidth(), this.getHeight());
            final TreemapLayout layout = new TreemapLayout(rootRect, items);
            items = layout.layout();
            dataReady = true;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dataReady) return;
        ensureChildViews();
        final int itemSize = items.size();
        for (int i = 0; i < itemSize; ++i) {
            QuoteItemView2 item = (QuoteItemView2) getChildAt(i);
            RankedRect rect = items.get(i);
            Map<String, String> dragonHeadData = this.dragonHeadData;
            if (dragonHeadData != null) {
                // For example, kind "A" and text "B" look up "A_B"; a missing key sets the hint to
                // null.
                rect.hint = dragonHeadData.get(rect.kind + "_" + rect.text);
            }
            item.setData(rect);
            item.layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!dataReady) return;
        ensureChildViews();
        final int itemSize = items.size();
        for (int i = 0; i < itemSize; ++i) {
            QuoteItemView2 item = (QuoteItemView2) getChildAt(i);
            RectF rect = items.get(i);
            // Exact specs force each tile to its rect's truncated width and height, whatever size
            // the tile would ask for.
            item.measure(MeasureSpec.makeMeasureSpec((int) rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) rect.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero dimension leaves sizeValid false, so computeLayout waits for a later size change.
        sizeValid = w > 0 && h > 0;
        dataReady = false;
        computeLayout();
    }

    public void setData(List<RankedRect> rects) {
        items = rects;
        // An empty list is treated like null: nothing is laid out and all tiles are removed.
        hasData = rects != null && !rects.isEmpty();
        // Tiles beyond the new list would keep showing their old rects.
        final int itemSize = hasData ? rects.size() : 0;
        if (getChildCount() > itemSize) {
            removeViews(itemSize, getChildCount() - itemSize);
        }
        dataReady = false;
        computeLayout();
    }

    public void setDragonHeadData(Map<String, String> map) {
        dragonHeadData = map;
        // Hints are read in onLayout, so a new map needs only a layout pass, not a new treemap.
        if (dataReady) {
            requestLayout();
        }
    }

    public void setOnItemClick(QuoteItemView2.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
