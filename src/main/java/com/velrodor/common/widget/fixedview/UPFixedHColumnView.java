/*
 * Shows a horizontal RecyclerView of columns, each with a fixed top part and a vertically
 * scrolling part, next to a header area built the same way, and keeps all vertical scrollers at
 * one shared offset. rebuildViews fills the header from the HColumnAdapter, and HColumnHolder
 * builds each column. Both register their ScrollStateVScrollView with HColumnScrollSync, which
 * copies any scroller's offset to the rest. setData and requestRefresh are held while a finger is
 * down, the list scrolls horizontally or a vertical scroller settles. scheduleRefresh applies them
 * once all three end, posting the work when the RecyclerView is computing layout. setAdapter must
 * be called before rebuildViews and before the list creates columns.
 */
package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import com.velrodor.base.ui.recyclerview.UPLinearLayoutManager;
import com.velrodor.common.hrefresh.UPHPullToRefreshRecyclerView;
import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定列表头组件
 */
public class UPFixedHColumnView<T> extends FrameLayout {

    /**
     * rebuildViews and the HColumnHolder constructor use this without a null check; only bind
     * checks it.
     */
    private HColumnAdapter<T> adapter;
    /**
     * A refreshing rebuild replaces this, so it is always read through this field.
     */
    private HColumnListAdapter listAdapter;

    private LinearLayout headerContainer;
    private UPHPullToRefreshRecyclerView pullToRefreshView;
    private RecyclerView listView;

    /**
     * A single helper for the header and every column scroller. A rebuild resets it but does not
     * replace it.
     */
    private HColumnScrollSync scrollSync = new HColumnScrollSync();

    /**
     * When false, this view intercepts every move event.
     */
    private boolean canVerticalMove = true;

    private boolean attached = false;
    /**
     * Set from touch down until up or cancel anywhere in this view.
     */
    private boolean touching = false;
    /**
     * Set while the RecyclerView's horizontal scroll is not idle.
     */
    private boolean scrolling = false;
    /**
     * Set while any synced vertical scroller reports a non-idle state.
     */
    private boolean settling = false;
    /**
     * Last list passed to setData during a busy period. A later call overwrites an earlier one.
     */
    private List<T> pendingData = null;
    /**
     * Requests a plain notify once idle. It is ignored when pendingData is set, because setItems
     * already notifies.
     */
    private boolean pendingRefresh = false;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public UPFixedHColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyleAttr 默认属性
     */
    public UPFixedHColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the findViewById calls below can find
        // the header and list.
        LayoutInflater.from(context).inflate(LayoutRes.fixed_h_column_view, this);

        headerContainer = (LinearLayout) findViewById(ResourceIds.fixed_h_column_header);

        pullToRefreshView = (UPHPullToRefreshRecyclerView) findViewById(ResourceIds.fixed_h_column_list);
        // The RecyclerView lives inside the pull-to-refresh wrapper, and the lines below configure
        // that inner view.
        listView = pullToRefreshView.getRefreshableView();
        listView.setLayoutManager(new UPLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // 添加分隔线
        listView.addItemDecoration(new DividerDecoration(context, 0, 0, 0, null));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Idle ends a horizontal scroll. scheduleRefresh then applies parked work only
                    // if touch and vertical settling have also ended.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrolling = false;
                        scheduleRefresh();
                        break;
                    default:
                        scrolling = true;
                        break;
                }
            }
        });

        RecyclerView.RecycledViewPool recycledViewPool = listView.getRecycledViewPool();
        // HColumnListAdapter does not override getItemViewType, so every column uses type 0, and
        // up to 30 detached columns are kept for reuse. A reused holder keeps its already
        // registered scroller.
        recycledViewPool.setMaxRecycledViews(0, 30);

        // An empty adapter installed right away lets getItemCount and setData work before any
        // rebuild.
        listView.setAdapter(listAdapter = new HColumnListAdapter());
    }

    /**
     * 获取当前Item的数量
     *
     * @return Item的数量
     */
    public int getItemCount() {
        return listAdapter.getItemCount();
    }

    /**
     * 获取内部的RecyclerView
     * @return RecyclerView
     */
    public RecyclerView getListView() {
        return listView;
    }

    /**
     * 获取内部的下拉刷新ListView
     *
     * @return UPHPullToRefreshRecyclerView
     */
    public UPHPullToRefreshRecyclerView getPullToRefreshView() {
        return pullToRefreshView;
    }

    /**
     * 重新生成固定视图和头部内容视图
     *
     * @param refreshList 是否刷新列表
     */
    public void rebuildViews(boolean refreshList) {
        Context context = getContext();

        if (refreshList) {
            // Clearing the sync list before the new adapter means old columns stop receiving
            // offsets and new columns start at 0.
            scrollSync.reset();

            listView.setAdapter(listAdapter = new HColumnListAdapter());
        }

        // Only the header views are removed here. setHeaderView below takes the previous header
        // scroller out of the sync list.
        headerContainer.removeAllViews();

        View fixedView = adapter.createFixedView(context, headerContainer);
        if (fixedView != null) {
            headerContainer.addView(fixedView);
        }

        View headerView = adapter.createHeaderView(context);
        if (headerView != null) {
            // The header content goes into the same scroller type as the columns so the helper can
            // move it.
            ScrollStateVScrollView vScrollView = new ScrollStateVScrollView(context);
            vScrollView.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            scrollSync.setHeaderView(vScrollView);

            headerContainer.addView(vScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 刷新列表
     */
    public void requestRefresh() {
        // All three flags must be clear; otherwise the refresh is only flagged.
        if (!touching && !scrolling && !settling) {
            notifyAdapterChanged();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;

        // Removing the posted runnable keeps parked work from running after detach. The attached
        // check in refreshRunnable guards the same case.
        listView.removeCallbacks(refreshRunnable);

        pendingData = null;
        pendingRefresh = false;

        super.onDetachedFromWindow();
    }

    /**
     * 设置Adapter
     *
     * @param adapter {@link HColumnAdapter}的子类实例
     */
    public void setAdapter(HColumnAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置是否能竖直方向滑动
     *
     * @param canVerticalMove 是否能竖直方向滑动
     */
    public void setCanVerticalMove(boolean canVerticalMove) {
        // Takes effect on the next move event that onInterceptTouchEvent sees.
        this.canVerticalMove = canVerticalMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every ACTION_MOVE, whatever its direction, takes the gesture from the
        // children, which receive ACTION_CANCEL. This view then gets the rest of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !canVerticalMove) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 更新数据
     *
     * @param items 数据列表
     */
    public void setData(List<T> items) {
        if (!touching && !scrolling && !settling) {
            setDataImpl(items);
        } else {
            // A null list is stored as empty, because null means nothing is parked. Applying it
            // later empties the list.
            pendingData = items != null ? items : new ArrayList<T>();
        }
    }

    /**
     * 设置滚动监听器（目前不生效）
     *
     * @param scrollChangeListener {@link com.velrodor.common.widget.fixedview.UPFixedHColumnView.HColumnScrollListener}实例
     */
    public void setScrollChangeListener(HColumnScrollListener scrollChangeListener) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // There is no scroll state listener here, so a touch only sets the flag.
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;

            // On release, parked work is applied only if no horizontal scroll or vertical settling
            // is still running. Otherwise their idle callbacks call scheduleRefresh later.
            scheduleRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scheduleRefresh() {
        // RecyclerView throws if its adapter is notified while it computes layout, so in that case
        // the work is posted. Removing the old callback first keeps at most one posted copy.
        if (listView.isComputingLayout()) {
            listView.removeCallbacks(refreshRunnable);
            listView.post(refreshRunnable);
        } else {
            applyPendingData();
        }
    }

    private void notifyAdapterChanged() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Parked data wins over a parked refresh, and both are cleared after either one runs.
     */
    private void applyPendingData() {
        if (touching || scrolling || settling) {
            return;
        }
        if (pendingData != null) {
            setDataImpl(pendingData);
        } else if (pendingRefresh) {
            notifyAdapterChanged();
        }
        pendingData = null;
        pendingRefresh = false;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that arrives after detach does nothing.
            if (attached) {
                applyPendingData();
            }
        }
    };

    private void setDataImpl(List<T> items) {
        listAdapter.setItems(items);
    }

    /**
     * 列表适配器
     */
    private class HColumnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The adapter's own copy of the data. Later changes to the caller's list do not reach it.
         */
        private ArrayList<T> items = new ArrayList<>();

        void setItems(List<T> items) {
            this.items.clear();
            // A null list leaves the adapter empty, and the notify below redraws in both cases.
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout itemView = new LinearLayout(parent.getContext());
            // Width wraps the column content. Height copies the RecyclerView's layout param height
            // as declared, so MATCH_PARENT stays MATCH_PARENT and a fixed 200 stays 200.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parent.getLayoutParams().height));
            HColumnHolder holder = new HColumnHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only HColumnHolder is ever created, so the cast holds.
            HColumnHolder columnHolder = (HColumnHolder) holder;
            columnHolder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * 普通列表项的ViewHolder
     */
    private class HColumnHolder extends RecyclerView.ViewHolder {

        /**
         * The view from createScrollView. It sits directly in the column, outside the scroller,
         * and is passed to bindFixedRow.
         */
        private View scrollView;
        /**
         * Content of the column's vertical scroller. It is null when createRowFooter returns null.
         */
        private View rowFooter;

        private T item;
        private int position;

        HColumnHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            LinearLayout containerView = (LinearLayout) itemView;
            // The fixed part goes on top and the vertical scroller below it.
            containerView.setOrientation(LinearLayout.VERTICAL);

            scrollView = adapter.createScrollView(context, containerView);
            if (scrollView != null) {
                containerView.addView(scrollView);
            }

            rowFooter = adapter.createRowFooter(context);
            if (rowFooter != null) {
                ScrollStateVScrollView vScrollView = new ScrollStateVScrollView(context);
                vScrollView.addView(rowFooter);

                // Registration happens once per created holder. Rebinding a recycled holder does
                // not register it again.
                scrollSync.addSyncView(vScrollView);

                containerView.addView(vScrollView);
            }
        }

        void bind(T item, int position) {
            this.item = item;
            this.position = position;

            if (adapter != null) {
                // Either view is null when its create method returned null.
                adapter.bindFixedRow(scrollView, item, position);
                adapter.bindScrollRow(rowFooter, item, position);
            }
        }
    }

    /**
     * 横向列表适配器
     */
    public static abstract class HColumnAdapter<T> {

        /**
         * 绑定列表项固定视图数据
         *
         * @param view 固定视图
         * @param item 列表项对应的数据
         * @param position 列表项索引
         */
        public abstract void bindFixedRow(View view, T item, int position);

        /**
         * 绑定列表项中可滚动的视图数据
         *
         * @param view 列表项中可滚动的视图
         * @param item 列表项对应的数据
         * @param position 列表项索引
         */
        public abstract void bindScrollRow(View view, T item, int position);

        /**
         * 生成固定视图
         *
         * @param context {@link Context}
         * @param parentView 上级容器
         * @return 固定视图
         */
        public abstract View createFixedView(Context context, ViewGroup parentView);

        /**
         * 生成列表项固定视图
         *
         * @param context {@link Context}
         * @param parentView 上级容器
         * @return 列表项固定视图
         */
        public abstract View createScrollView(Context context, ViewGroup parentView);

        /**
         * 生成头部内容视图
         *
         * @param context {@link Context}
         * @return 头部内容视图
         */
        public abstract View createHeaderView(Context context);

        /**
         * 生成列表项底部视图
         *
         * @param context {@link Context}
         * @return 列表项底部视图
         */
        public abstract View createRowFooter(Context context);
    }

    /**
     * 滚动同步辅助类
     */
    private class HColumnScrollSync implements UPFixedScrollView.OnScrollChangeListener, View.OnLayoutChangeListener, ScrollStateVScrollView.OnVScrollStateChangeListener {

        /**
         * Header and column scrollers currently kept in step. New holders add to it, and reset
         * empties it.
         */
        private List<ScrollStateVScrollView> syncViews = new ArrayList<>();
        /**
         * Last vertical offset copied to all scrollers and restored on the first layout of new
         * views.
         */
        private int scrollY;

        private ScrollStateVScrollView headerView;
        private boolean atEnd = false;

        @Override
        public void onScrollChanged(UPFixedScrollView sender, int scrollX, int scrollY) {
            // Comparing with the stored offset stops echoes. If a copied scrollTo reports back
            // with the same scrollY, nothing is broadcast again.
            if (this.scrollY != scrollY) {
                this.scrollY = scrollY;

                int scrollRange = sender.getScrollRange();
                if (scrollRange > 0) {
                    atEnd = scrollY >= scrollRange;
                } else {
                    atEnd = false;
                }

                for (ScrollStateVScrollView view : syncViews) {
                    if (view != sender) {
                        // Stopping any fling on the other scroller first keeps it from working
                        // against the copied offset.
                        view.stopScroll();
                        view.scrollTo(scrollX, scrollY);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(ScrollStateVScrollView sender, int scrollState) {
            switch (scrollState) {
                // Idle is tested against RecyclerView's idle constant, 0. Any other state marks
                // the vertical scroll as settling, and any one scroller going idle clears the
                // flag.
                case RecyclerView.SCROLL_STATE_IDLE:
                    settling = false;
                    scheduleRefresh();
                    break;
                default:
                    settling = true;
                    break;
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // This listener fires once on the first layout after registration, then moves the view
            // to the shared offset. For example, a column created at offset 80 starts at 80.
            v.removeOnLayoutChangeListener(this);
            v.scrollTo(0, scrollY);
        }

        /**
         * Sets the scroll listener, a layout listener that fires once and the state listener, then
         * adds the view to the sync list.
         */
        void addSyncView(ScrollStateVScrollView view) {
            view.setScrollChangeListener(this);
            view.addOnLayoutChangeListener(this);
            view.setScrollStateChangeListener(this);
            syncViews.add(view);
        }

        void reset() {
            // Detaches only the layout listeners, then empties the list and returns the offset to
            // 0.
            headerView = null;

            for (ScrollStateVScrollView view : syncViews) {
                view.removeOnLayoutChangeListener(this);
            }
            syncViews.clear();
            scrollY = 0;
            atEnd = false;
        }

        void setHeaderView(ScrollStateVScrollView headerView) {
            // A new header replaces the old one in the sync list, so only one header scroller is
            // moved at a time.
            if (this.headerView != null) {
                this.headerView.removeOnLayoutChangeListener(this);
                syncViews.remove(this.headerView);
            }
            this.headerView = headerView;
            addSyncView(headerView);
        }
    }

    /**
     * 滚动监听器
     */
    public interface HColumnScrollListener {

    }
}
