/*
 * Shows a list in which each row has a fixed left part and a right part inside a horizontal scroll
 * view, and keeps every row and the header row scrolled to the same x offset. A FixedColumnAdapter
 * supplies and binds all views; ColumnAdapter builds rows from it as ItemViewHolder or
 * ExpandedViewHolder depending on supportExpand, and rebuildLayout builds the header row in
 * headerContainer. ScrollSyncHelper holds the shared offset, copies each scroll to the other
 * registered scroll views and drives the overlay mask. New data and refreshes are held back while
 * a finger is down or the list or a row scrolls, and are retried through postRefresh each time one
 * of these stops. setAdapter must come before rebuildLayout and before setData supplies rows,
 * since both call into the adapter.
 */
package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.BaseHeaderFooterAdapter;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态列的视图类
 *
 */
public class UPFixedColumnView<T> extends FrameLayout {

    /**
     * Supplies the index that a scroll view is moved to with scrollToIndex each time its
     * horizontal scrolling stops; setAdapter picks it up when the adapter implements it.
     */
    public interface IndexProvider {
        int getIndex();
    }

    /**
     * Receives the adapter's own item list plus the row's position in it; setItems refills that
     * same list in place, so a kept reference changes with later data.
     */
    public interface ItemClickListener<T> {
        void onItemClick(View itemView, List<T> data, int position);
    }

    public interface ItemLongClickListener<T> {
        void onItemLongClick(View itemView, List<T> data, int position);
    }

    /**
     * Told of the scroll view the user moved and its new x offset, once per distinct offset, after
     * the other scroll views have been moved to match.
     */
    public interface ScrollChangeListener {
        void onScrollChanged(UPFixedHScrollView scrollView, int scrollX);
    }

    /**
     * Callbacks map to parts as follows: createItemLeftView is a row's fixed left part,
     * createRightMaskView its scrolling content, and createHeaderView its right end.
     * createItemView, createLeftMaskView and createFooterView build the header row. onBindItemView
     * binds the left part, onBindItemExtra the scrolling content, onBindHeaderView the placeholder
     * and onBindFooterView the right end.
     */
    public static abstract class FixedColumnAdapter<T> {
        public abstract View createLeftMaskView(Context context);

        public abstract View createRightMaskView(Context context);

        public abstract View createItemLeftView(Context context, ViewGroup parent);

        public abstract View createItemView(Context context, ViewGroup parent);

        public View createHeaderView(Context context, ViewGroup parent) {
            return null;
        }

        //每一项中位于滚动区域下层的占位view
        public View createPlaceholderView(Context context) {
            return null;
        }

        public View createExpandView(Context context, View itemView) {
            return null;
        }

        public View createFooterView(Context context, ViewGroup parent) {
            return null;
        }

        public View createMaskView(Context context) {
            return null;
        }

        public abstract void onBindItemView(View itemView, T data, int position);

        public abstract void onBindItemExtra(View itemView, T data, int position);

        public void onBindHeaderView(View itemView, T data) {
        }

        public void onBindExpandView(View itemView, T data, int position) {
        }

        public void onBindFooterView(View itemView, T data, int position) {
        }

        public void onBindMaskView(View itemView, T data) {
        }
    }

    /**
     * Row holder for the plain layout: one horizontal LinearLayout holding the left view, the
     * weight-1 scroll area and the right-end view. Clicks and long clicks on that row layout go to
     * the view's listeners.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View leftView;
        private View itemView;

        private View placeholderView;
        private View expandView;

        private View footerView;
        private T item;
        private int position;

        /**
         * root is what RecyclerView holds; layout is the row inside it, and expanderView, which
         * may be null, is the createExpandView view lying beneath layout in root.
         */
        ItemViewHolder(View root, LinearLayout layout, View expanderView) {
            super(root);
            Context context = root.getContext();
            expandView = expanderView;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundResource(DrawableRes.itemBackground);
            leftView = adapter.createItemLeftView(context, layout);
            if (leftView != null) {
                layout.addView(leftView);
            }
            itemView = adapter.createRightMaskView(context);
            if (itemView != null) {
                ScrollStateHScrollView horizontalScrollView = new ScrollStateHScrollView(context);
                horizontalScrollView.addView(itemView);
                // Registers the scroll view so it follows the shared offset, with the row layout
                // handed over as its item view.
                scrollSync.bindScrollView(horizontalScrollView, layout);
                // Width 0 with weight 1 makes the scroll area fill what the other views leave,
                // e.g. a 1080 px row with a 300 px left view and a 180 px right view gives it 600
                // px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                placeholderView = adapter.createPlaceholderView(context);
                // The placeholder is added to the FrameLayout first, so it is drawn beneath the
                // scroll view.
                if (placeholderView != null) {
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.addView(placeholderView);
                    frameLayout.addView(horizontalScrollView);
                    layout.addView(frameLayout, layoutParams);
                } else {
                    layout.addView(horizontalScrollView, layoutParams);
                }
            }
            // The createHeaderView view goes after the scroll area, at the row's right end, and is
            // the one later passed to onBindFooterView.
            footerView = adapter.createHeaderView(context, layout);
            if (footerView != null) {
                layout.addView(footerView);
            }
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }

        /**
         * Keeps item and position for the click handlers, then hands each part to its bind
         * callback; parts the adapter did not create are passed as null.
         */
        void bind(T item, int position) {
            this.item = item;
            this.position = position;
            if (adapter != null) {
                adapter.onBindExpandView(expandView, item, position);
                adapter.onBindItemView(leftView, item, position);
                adapter.onBindItemExtra(itemView, item, position);
                adapter.onBindHeaderView(placeholderView, item);
                adapter.onBindFooterView(footerView, item, position);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder not yet bound has no item, so clicks on it are ignored.
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(v, itemAdapter.getItems(), position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (item != null && itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, itemAdapter.getItems(), position);
            }
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            return true;
        }
    }

    /**
     * Row holder for expandable mode: a vertical layout whose first child is the horizontal
     * left/scroll row, with the createHeaderView view and then the createMaskView view stacked
     * below it.
     */
    private class ExpandedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View leftView;
        private View itemView;

        private View placeholderView;
        private View expandView;

        private View footerView;
        private View maskView;

        private T item;
        private int position;

        ExpandedViewHolder(View root, LinearLayout layout, View expanderView) {
            super(root);
            Context context = root.getContext();
            expandView = expanderView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(DrawableRes.itemBackground);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(linearLayout);
            leftView = adapter.createItemLeftView(context, layout);
            if (leftView != null) {
                linearLayout.addView(leftView);
            }
            itemView = adapter.createRightMaskView(context);
            if (itemView != null) {
                ScrollStateHScrollView horizontalScrollView = new ScrollStateHScrollView(context);
                horizontalScrollView.addView(itemView);
                // Here the outer vertical layout, not the inner row, is given as the scroll view's
                // item view.
                scrollSync.bindScrollView(horizontalScrollView, layout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                placeholderView = adapter.createPlaceholderView(context);
                if (placeholderView != null) {
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.addView(placeholderView);
                    frameLayout.addView(horizontalScrollView);
                    linearLayout.addView(frameLayout, layoutParams);
                } else {
                    linearLayout.addView(horizontalScrollView, layoutParams);
                }
            }
            footerView = adapter.createHeaderView(context, layout);
            if (footerView != null) {
                layout.addView(footerView);
            }
            // The mask is added last, so it sits below every other part of the row.
            maskView = adapter.createMaskView(context);
            if (maskView != null) {
                layout.addView(maskView);
            }
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }

        /**
         * Same as ItemViewHolder.bind, plus onBindMaskView for the extra mask view.
         */
        void bind(T item, int position) {
            this.item = item;
            this.position = position;
            if (adapter != null) {
                adapter.onBindExpandView(expandView, item, position);
                adapter.onBindItemView(leftView, item, position);
                adapter.onBindItemExtra(itemView, item, position);
                adapter.onBindHeaderView(placeholderView, item);
                adapter.onBindFooterView(footerView, item, position);
                adapter.onBindMaskView(maskView, item);
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(v, itemAdapter.getItems(), position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (item != null && itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, itemAdapter.getItems(), position);
            }
            return true;
        }
    }

    /**
     * Row adapter on top of BaseHeaderFooterAdapter, which also carries list header and footer
     * views; the Real methods here deal only in data positions, and items is owned by this adapter
     * and refilled in place.
     */
    private class ColumnAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        private ArrayList<T> items = new ArrayList<T>();

        ColumnAdapter() {
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders of any other class are not bound here.
            if (holder instanceof UPFixedColumnView.ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.bind(items.get(position), position);
            } else if (holder instanceof UPFixedColumnView.ExpandedViewHolder) {
                ExpandedViewHolder viewHolder = (ExpandedViewHolder) holder;
                viewHolder.bind(items.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 1: 普通项, 2: 支持展开的项
            if (viewType == 1) {
                // The expand view is created with the row layout as its second argument; if there
                // is one, a FrameLayout root stacks it beneath the row so the row draws over it.
                LinearLayout viewGroup = new LinearLayout(context);
                View view = adapter.createExpandView(context, viewGroup);
                ViewGroup root;
                if (view != null) {
                    root = new FrameLayout(context);
                    root.addView(view);
                    root.addView(viewGroup);
                } else {
                    root = viewGroup;
                }
                // A row takes the list's width, as the header does, so its scroll area has room.
                root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(root, viewGroup, view);
            } else if (viewType == 2) {
                LinearLayout viewGroup = new LinearLayout(context);
                View view = adapter.createExpandView(context, viewGroup);
                ViewGroup root;
                if (view != null) {
                    root = new FrameLayout(context);
                    root.addView(view);
                    root.addView(viewGroup);
                } else {
                    root = viewGroup;
                }
                root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ExpandedViewHolder(root, viewGroup, view);
            }
            // Any view type other than 1 or 2 yields no holder.
            return null;
        }

        @Override
        public int getRealItemCount() {
            return items.size();
        }

        @Override
        public int getRealItemViewType(int position) {
            // Every row has the same type, chosen by supportExpand when RecyclerView asks: 2
            // builds ExpandedViewHolder, 1 builds ItemViewHolder.
            return supportExpand ? 2 : 1;
        }

        List<T> getItems() {
            return items;
        }

        /**
         * Copies the given list into the owned one, so later changes to the caller's list don't
         * reach the rows; null empties it. Each call redraws all rows.
         */
        void setItems(List<T> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    //同步滚动逻辑处理
    private class ScrollSyncHelper implements UPFixedHScrollView.OnScrollChangeListener, View.OnLayoutChangeListener, ScrollStateHScrollView.OnHScrollStateChangeListener {
        /**
         * Every registered scroll view: the header's and one per created row; each follows
         * whichever one the user moves.
         */
        private List<ScrollStateHScrollView> scrollViews = new ArrayList<ScrollStateHScrollView>();
        /**
         * The header row's scroll view, kept apart so rebuildLayout can unregister it and
         * setMaskView can reach it.
         */
        private ScrollStateHScrollView scrollView;
        /**
         * The overlay from fixedColumnMask whose visibility this helper drives; it is used without
         * a null check.
         */
        private View emptyView;
        /**
         * Last offset seen; each new scroll view is moved to it on its first layout.
         */
        private int scrollX;
        /**
         * True when the last scroll reached the end of its range, which hides the overlay.
         */
        private boolean atEnd = false;
        private boolean maskEnabled = false;
        private IndexProvider indexProvider;

        @Override
        public void onScrolled(UPFixedHScrollView view, int l, int t) {
            // Scroll views moved below report back the same l; this equality check keeps them from
            // starting the fan-out again.
            if (scrollX != l) {
                scrollX = l;
                // Example: with a range of 400, l = 400 sets atEnd and hides the overlay, l = 250
                // clears it; a range of 0 never counts as the end.
                int range = view.getScrollRange();
                if (range > 0) {
                    // 滚动到末端时不显示掩盖部分
                    atEnd = l >= range;
                } else {
                    atEnd = false;
                }
                updateMaskVisibility();
                // stopScroll comes first so a fling still running in another row doesn't fight the
                // offset copied into it.
                for (ScrollStateHScrollView v : scrollViews) {
                    if (v != view) {
                        v.stopScroll();
                        v.scrollTo(l, t);
                    }
                }
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(view, l);
                }
            }
        }

        @Override
        public void onScrollStateChanged(ScrollStateHScrollView fixedRowScrollView, int scrollState) {
            // 0 表示滚动已停止
            if (scrollState == 0) {
                // Clearing the flag before postRefresh lets deferred data apply if no touch or
                // list scroll is still under way; the view that stopped is then moved to the
                // provider's index.
                horizontalScrolling = false;
                postRefresh();
                if (indexProvider != null) {
                    fixedRowScrollView.scrollToIndex(indexProvider.getIndex());
                }
            } else {
                horizontalScrolling = true;
            }
        }

        /**
         * Registers the header's scroll view; it gets no item view.
         */
        void attachScrollView(ScrollStateHScrollView horizontalScrollView) {
            scrollView = horizontalScrollView;
            bindScrollView(horizontalScrollView, null);
        }

        /**
         * Adds the view to the sync list and wires its scroll, state and one-shot layout callbacks
         * to this helper; nothing here checks whether the view is already in the list.
         */
        void bindScrollView(ScrollStateHScrollView horizontalScrollView, View view) {
            horizontalScrollView.setItemView(view);
            horizontalScrollView.setScrollChangeListener(this);
            horizontalScrollView.addOnLayoutChangeListener(this);
            horizontalScrollView.setScrollStateChangeListener(this);
            scrollViews.add(horizontalScrollView);
        }

        /**
         * Called when the row adapter is replaced: forgets all scroll views and returns the shared
         * offset to 0, so rows built afterwards start unscrolled.
         */
        void reset() {
            scrollView = null;
            for (ScrollStateHScrollView v : scrollViews) {
                v.removeOnLayoutChangeListener(this);
            }
            scrollViews.clear();
            scrollX = 0;
            atEnd = false;
            updateMaskVisibility();
        }

        void setEmptyView(View view) {
            emptyView = view;
        }

        void setIndexProvider(IndexProvider provider) {
            indexProvider = provider;
        }

        /**
         * The overlay is shown only with masking on, at least one registered scroll view, at least
         * one data item and the scroll not at its end; e.g. 5 items with scrollX below the range
         * gives VISIBLE, 0 items gives GONE.
         */
        void updateMaskVisibility() {
            if (maskEnabled) {
                if (scrollViews.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(itemAdapter.getRealItemCount() > 0 && !atEnd ? View.VISIBLE : View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        void setMaskEnabled(boolean enable) {
            // Repeated calls with the same value do nothing.
            if (maskEnabled != enable) {
                maskEnabled = enable;
                updateMaskVisibility();
            }
        }

        /**
         * Runs once per scroll view: it removes itself, then moves the view to the shared offset,
         * so a row laid out after scrolling starts aligned with the others.
         */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            v.removeOnLayoutChangeListener(this);
            v.scrollTo(scrollX, 0);
        }

        /**
         * Only the header scroll view receives the mask view; nothing happens until rebuildLayout
         * has created one.
         */
        void setMaskView(View maskView, boolean isVisible) {
            if (scrollView != null) {
                scrollView.setMaskView(maskView, isVisible);
            }
        }
    }

    /**
     * Replaced by rebuildLayout(true), so holders and callbacks reach it through this field rather
     * than keeping their own reference.
     */
    private ColumnAdapter itemAdapter;

    private FixedColumnAdapter<T> adapter;
    private ItemClickListener<T> itemClickListener;
    private ItemLongClickListener<T> itemLongClickListener;
    private ScrollChangeListener scrollChangeListener;
    /**
     * One helper lives as long as the view; rebuildLayout(true) resets it rather than replacing
     * it.
     */
    private ScrollSyncHelper scrollSync = new ScrollSyncHelper();

    private LinearLayout headerContainer;
    private UPPullToRefreshRecyclerView pullToRefreshView;
    private RecyclerView listView;
    private DividerDecoration divider;

    /**
     * Set while attached; a queued refreshRunnable does nothing once the view has left the window.
     */
    private boolean attached = false;
    private boolean supportExpand = false;
    /**
     * touching, horizontalScrolling and listScrolling each block data updates; while any is true,
     * setData and refreshData only record pendingData or pendingRefresh.
     */
    private boolean touching = false;
    private boolean horizontalScrolling = false;
    private boolean listScrolling = false;
    /**
     * null means no data is waiting; setData stores an empty list instead of null so a request to
     * clear still counts as pending.
     */
    private List<T> pendingData = null;
    private boolean pendingRefresh = false;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                applyPendingData();
            }
        }
    };

    public UPFixedColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFixedColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.fixedColumnView, this);
        headerContainer = (LinearLayout) findViewById(ResourceIds.fixedColumnHeader);
        pullToRefreshView = (UPPullToRefreshRecyclerView) findViewById(ResourceIds.fixedColumnList);
        // Pull-to-refresh starts disabled; callers can reach the wrapper through
        // getPullToRefreshView.
        pullToRefreshView.setMode(UPPullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshView.getRefreshableView();
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(divider = new DividerDecoration(context));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The list leaving idle blocks updates, and settling back to idle retries the
                // deferred ones.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listScrolling = false;
                    postRefresh();
                } else {
                    listScrolling = true;
                }
            }
        });
        RecyclerView.RecycledViewPool recycledViewPool = listView.getRecycledViewPool();
        // Keeps up to 15 spare holders for each of view types 1 and 2.
        recycledViewPool.setMaxRecycledViews(1, 15);
        recycledViewPool.setMaxRecycledViews(2, 15);
        itemAdapter = new ColumnAdapter();
        listView.setAdapter(itemAdapter);
        // The overlay is set here, before anything can reach updateMaskVisibility.
        scrollSync.setEmptyView(findViewById(ResourceIds.fixedColumnMask));
    }

    private void postRefresh() {
        // RecyclerView rejects adapter notifications while it is computing a layout, so the update
        // is then posted to run afterwards; removing first keeps at most one copy queued.
        if (listView.isComputingLayout()) {
            listView.removeCallbacks(refreshRunnable);
            listView.post(refreshRunnable);
        } else {
            applyPendingData();
        }
    }

    private void notifyAdapterChanged() {
        itemAdapter.notifyDataSetChanged();
    }

    private void applyPendingData() {
        // Still blocked: the pending work stays for the next stop event.
        if (touching || horizontalScrolling || listScrolling) {
            return;
        }
        // New data wins over a plain refresh, since setItems redraws all rows anyway; both markers
        // are cleared after either path.
        if (pendingData != null) {
            setDataImpl(pendingData);
        } else if (pendingRefresh) {
            notifyAdapterChanged();
        }
        pendingData = null;
        pendingRefresh = false;
    }

    private void setDataImpl(List<T> items) {
        itemAdapter.setItems(items);
        // The overlay depends on the item count, so it is recomputed after each data change.
        scrollSync.updateMaskVisibility();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking drops the pointer index bits, so a second finger's events don't match these
        // cases; DOWN is seen here before any child gets it.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // Lifting the finger retries deferred updates; they still wait if a fling or list
                // scroll continues.
                postRefresh();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Shows or hides the divider drawn between the rows. */
    public void setDividerEnabled(boolean enabled) {
        // Removing first keeps repeated enables from adding the divider twice.
        listView.removeItemDecoration(divider);
        if (enabled) {
            listView.addItemDecoration(divider);
        }
    }

    /**
     * 获取列表底部View。
     *
     * @return 列表底部View
     */
    public View getFooterView() {
        return itemAdapter.getFooterView();
    }

    /**
     * 获取列表头部View。
     *
     * @return 列表头部View
     */
    public View getHeaderView() {
        return itemAdapter.getHeaderView();
    }

    /**
     * 获取当前数据的Item数量。
     *
     * @return 当前数据的Item数量
     */
    public int getItemCount() {
        return itemAdapter.getRealItemCount();
    }

    /**
     * 获取ListView。
     *
     * @return ListView
     */
    public RecyclerView getListView() {
        return listView;
    }

    /**
     * 获取视图容器PullToRefreshView。
     *
     * @return 视图容器PullToRefreshView
     */
    public UPPullToRefreshRecyclerView getPullToRefreshView() {
        return pullToRefreshView;
    }

    /**
     * 重新构建布局。
     *
     * @param isNewData 是否重建列表Adapter
     */
    public void rebuildLayout(boolean isNewData) {
        Context context = getContext();

        // The new ColumnAdapter starts with no items and without header or footer views set on the
        // old one, so setData and any setHeaderView or setFooterView must follow.
        if (isNewData) {
            scrollSync.reset();
            itemAdapter = new ColumnAdapter();
            listView.setAdapter(itemAdapter);
        }

        // Unregisters the old header scroll view so the sync stops moving a view about to be
        // dropped.
        if (scrollSync.scrollView != null) {
            scrollSync.scrollView.removeOnLayoutChangeListener(scrollSync);
            scrollSync.scrollViews.remove(scrollSync.scrollView);
            scrollSync.scrollView = null;
        }
        headerContainer.removeAllViews();
        // Header order mirrors a data row: createItemView on the left, createLeftMaskView in a
        // weight-1 scroll view, then createFooterView on the right.
        View headerView = adapter.createItemView(context, headerContainer);
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
        View leftMaskView = adapter.createLeftMaskView(context);
        if (leftMaskView != null) {
            ScrollStateHScrollView horizontalScrollView = new ScrollStateHScrollView(context);
            horizontalScrollView.addView(leftMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The new header scroll view is aligned to the current shared offset by its one-shot
            // layout listener.
            scrollSync.attachScrollView(horizontalScrollView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            headerContainer.addView(horizontalScrollView, layoutParams);
        }
        View footerView = adapter.createFooterView(context, headerContainer);
        if (footerView != null) {
            headerContainer.addView(footerView);
        }
    }

    public boolean isPositionExpanded(int position) {
        // Delegates to the base adapter's isFooterPosition; neither supportExpand nor any row
        // state is consulted.
        return itemAdapter.isFooterPosition(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued work and pending data are dropped here, so an update deferred during a touch is
        // lost if the view detaches first.
        attached = false;
        listView.removeCallbacks(refreshRunnable);
        pendingData = null;
        pendingRefresh = false;
        super.onDetachedFromWindow();
    }

    /**
     * 刷新数据(触摸或滚动中时, 延迟到结束后刷新)。
     */
    public void refreshData() {
        // While blocked only a flag is set, so several calls collapse into one notify when
        // applyPendingData runs.
        if (touching || horizontalScrolling || listScrolling) {
            pendingRefresh = true;
        } else {
            notifyAdapterChanged();
        }
    }

    /**
     * 设置掩盖的View。
     *
     * @param mask 掩盖的View
     * @param show 是否显示
     */
    public void setMaskView(View mask, boolean show) {
        scrollSync.setMaskView(mask, show);
    }

    /**
     * 设置Adapter。
     *
     * @param adapter Adapter
     */
    public void setAdapter(FixedColumnAdapter<T> adapter) {
        // Rows and the header take their views from this adapter only when they are built, so
        // existing rows keep theirs and rebuildLayout is needed for the header.
        this.adapter = adapter;
        // An adapter that also implements IndexProvider makes each scroll view snap to its index
        // when horizontal scrolling stops.
        if (adapter instanceof IndexProvider) {
            scrollSync.setIndexProvider((IndexProvider) adapter);
        }
    }

    /**
     * 设置数据。
     *
     * @param data 要设置的数据
     */
    public void setData(List<T> data) {
        if (touching || horizontalScrolling || listScrolling) {
            // null becomes an empty list so the clear is still recorded as pending.
            pendingData = data != null ? data : new ArrayList<T>();
        } else {
            setDataImpl(data);
        }
    }

    /**
     * 设置列表底部View。
     *
     * @param footerView 列表底部View
     */
    public void setFooterView(View footerView) {
        // Set on the current ColumnAdapter, which rebuildLayout(true) replaces.
        itemAdapter.setFooterView(footerView);
    }

    /**
     * 设置列表头部View。
     *
     * @param headerView 列表头部View
     */
    public void setHeaderView(View headerView) {
        itemAdapter.setHeaderView(headerView);
    }

    /**
     * 设置是否显示固定在列表上方的表头。
     *
     * @param fixed 是否固定表头
     */
    public void setHeaderFixed(boolean fixed) {
        headerContainer.setVisibility(fixed ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置Item点击事件监听器
     *
     * @param listener Item点击事件监听器
     */
    public void setItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * 设置Item长按事件监听器
     *
     * @param listener Item长按事件监听器
     */
    public void setItemLongClickListener(ItemLongClickListener<T> listener) {
        itemLongClickListener = listener;
    }

    /**
     * 设置是否启用掩盖视图
     *
     * @param enable 是否掩盖
     */
    public void setMaskEnable(boolean enable) {
        // Turns the fixedColumnMask overlay on or off; when on, visibility then follows item count
        // and scroll position.
        scrollSync.setMaskEnabled(enable);
    }

    /**
     * 设置滚动监听器
     *
     * @param listener 滚动监听器
     */
    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * 设置是否支持展开布局。
     *
     * @param supportExpand 是否支持展开布局
     */
    public void setSupportExpand(boolean supportExpand) {
        // The adapter is not notified here; the new view type takes effect when RecyclerView next
        // asks for view types, e.g. after setData or refreshData.
        if (this.supportExpand != supportExpand) {
            this.supportExpand = supportExpand;
        }
    }
}
