/*
 * Shows a vertical list whose rows each have a fixed part and a horizontally scrolling part, below
 * a header area built the same way, and keeps every horizontal scroller at one shared offset.
 * rebuildViews builds the header from the ColumnAdapter. ColumnListAdapter creates RowHolder or
 * ExpandRowHolder rows, and the header and each row register their ScrollStateHScrollView with
 * ScrollSyncHelper. When a registered scroller moves, ScrollSyncHelper copies its offset to the
 * others and updates an edge mask. setData and requestRefresh are held back while a finger is down
 * or a horizontal scroll is running, and applyPendingData applies them once both end. setAdapter
 * must be called before rebuildViews and before the list builds its first rows.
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

import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定列表头组件
 */
public class UPFixedColumnView2<T> extends FrameLayout {

    /**
     * Supplies every header and row view. bind skips it when it is null, but rebuildViews and both
     * holder constructors use it without a check, so it has to be set first.
     */
    private ColumnAdapter<T> adapter;
    private OnItemClickListener<T> itemClickListener;
    private OnScrollStateListener scrollStateListener;
    /**
     * A refreshing rebuild replaces this with a fresh instance, so every method below reads it
     * through this field and never through a saved reference.
     */
    private ColumnListAdapter listAdapter;

    private LinearLayout headerContainer;
    private UPAdapterListView listView;

    /**
     * A single helper shared by the header and every row so that they scroll as one. It lives
     * across rebuilds and is only reset, never replaced.
     */
    private ScrollSyncHelper syncHelper = new ScrollSyncHelper();

    private boolean attached = false;
    private boolean supportExpand = false;
    /**
     * Set from the first finger's ACTION_DOWN until ACTION_UP or ACTION_CANCEL anywhere in this
     * view. While this flag or scrolling is set, data changes are parked instead of applied.
     */
    private boolean touching = false;
    /**
     * Set by ScrollSyncHelper when any synced horizontal scroller leaves state 0, and cleared when
     * any one of them reports state 0 again.
     */
    private boolean scrolling = false;
    /**
     * List handed to setData during a busy period. A later call overwrites an earlier one, so only
     * the last list is applied.
     */
    private List<T> pendingData = null;
    /**
     * Requests a plain adapter notify once idle. It is ignored when pendingData is also set,
     * because setItems already notifies.
     */
    private boolean pendingRefresh = false;

    /**
     * 构造方法
     * 
     * @param context 上下文
     * @param attrs 属性集
     */
    public UPFixedColumnView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyleAttr 默认属性
     */
    public UPFixedColumnView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this FrameLayout itself, which is why the findViewById calls
        // below find the header, list and mask.
        LayoutInflater.from(context).inflate(LayoutRes.fixed_column_view2, this);

        headerContainer = (LinearLayout) findViewById(ResourceIds.fixed_column_header);
        listView = (UPAdapterListView) findViewById(ResourceIds.fixed_column_list);
        // Installing an empty adapter right away lets getItemCount and setData work before any
        // rebuild.
        listView.setAdapter(listAdapter = new ColumnListAdapter());

        // From here on, only the helper changes the mask's visibility.
        syncHelper.setMaskView(findViewById(ResourceIds.fixed_column_mask));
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
     * 获取内部的UPAdapterListView
     * @return UPAdapterListView
     */
    public UPAdapterListView getListView() {
        return listView;
    }

    /**
     * 重新生成固定视图和头部内容视图
     *
     * @param refreshList 是否刷新列表
     */
    public void rebuildViews(boolean refreshList) {
        Context context = getContext();

        if (refreshList) {
            // Reset has to come before the new adapter. It drops every old row scroller from the
            // sync list and zeroes the shared offset, so the rows created by the new adapter start
            // at 0 and discarded rows stop receiving offset copies.
            syncHelper.reset();

            listView.setAdapter(listAdapter = new ColumnListAdapter());
        }

        // Only the header is cleared here. removeHeaderView takes the old header scroller out of
        // the sync list so it is no longer moved, while row scrollers stay registered when
        // refreshList is false.
        headerContainer.removeAllViews();
        syncHelper.removeHeaderView();

        // createFixedView may return null, in which case the header has no fixed part.
        View fixedView = adapter.createFixedView(context, headerContainer);
        if (fixedView != null) {
            headerContainer.addView(fixedView);
        }

        View headerView = adapter.createHeaderView(context);
        if (headerView != null) {
            // The header content is wrapped in the same scroller type as the rows so the helper
            // can drive it. A null header view leaves the header with no scrolling part and no
            // header in the sync list.
            ScrollStateHScrollView hScrollView = new ScrollStateHScrollView(context);
            hScrollView.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            syncHelper.setHeaderView(hScrollView);

            headerContainer.addView(hScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 刷新列表
     */
    public void requestRefresh() {
        // A refresh requested during a touch or a horizontal scroll is only flagged, and
        // applyPendingData runs it once both end.
        if (!touching && !scrolling) {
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

        // Parked work is dropped on detach, so a view that is attached again later does not apply
        // stale data.
        pendingData = null;
        pendingRefresh = false;

        super.onDetachedFromWindow();
    }

    /**
     * 设置是否支持展开
     *
     * @param supportExpand 是否支持展开
     */
    public void setSupportExpand(boolean supportExpand) {
        // getItemViewType reads this flag each time the list asks for a row type. The setter
        // itself triggers no refresh.
        if (this.supportExpand != supportExpand) {
            this.supportExpand = supportExpand;
        }
    }

    /**
     * 设置Adapter
     *
     * @param adapter {@link ColumnAdapter}的子类实例
     */
    public void setAdapter(ColumnAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 更新数据
     *
     * @param items 数据列表
     */
    public void setData(List<T> items) {
        if (!touching && !scrolling) {
            setDataImpl(items);
        } else {
            // A null list is stored as an empty one, because null in pendingData means nothing is
            // parked. Applying it later empties the list, just as setItems(null) would.
            pendingData = items != null ? items : new ArrayList<T>();
        }
    }

    /**
     * 设置是否显示遮罩
     *
     * @param maskEnable 是否显示遮罩
     */
    public void setMaskEnable(boolean maskEnable) {
        // The helper also needs a registered scroller, at least one item and an offset short of
        // the end before the mask shows.
        syncHelper.setMaskVisible(maskEnable);
    }

    /**
     * 设置Item点击监听器
     *
     * @param listener {@link com.velrodor.common.widget.fixedview.UPFixedColumnView2.OnItemClickListener}实例
     */
    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置Item长按点击监听器（目前不生效）
     *
     * @param listener {@link com.velrodor.common.widget.fixedview.UPFixedColumnView2.OnItemLongClickListener}实例
     */
    public void setItemLongClickListener(OnItemLongClickListener<T> listener) {
    }

    /**
     * 设置滚动监听器（目前不生效）
     *
     * @param listener {@link com.velrodor.common.widget.fixedview.UPFixedColumnView2.OnScrollChangeListener}实例
     */
    public void setScrollChangeListener(OnScrollChangeListener listener) {
    }

    /**
     * 设置滚动状态监听器
     *
     * @param listener {@link com.velrodor.common.widget.fixedview.UPFixedColumnView2.OnScrollStateListener}实例
     */
    public void setScrollStateListener(OnScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index bits. ACTION_POINTER_DOWN and ACTION_POINTER_UP stay
        // distinct values, so only the first finger down and the last finger up change touching.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            boolean dispatch = false;
            // The listener hears true only on the change from fully idle to busy. For example, a
            // second touch during a fling reports nothing new.
            if (!touching && !scrolling) {
                dispatch = true;
            }
            touching = true;
            if (dispatch) {
                dispatchScrollState(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;

            // If a horizontal scroll is still running, applyPendingData returns at once, and the
            // scroller's idle callback finishes the work later.
            applyPendingData();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs only when neither a touch nor a scroll is active. Parked data wins over a parked
     * refresh, and both are cleared afterwards. The listener is told false every time this gets
     * past the guard, even if nothing was parked.
     */
    private void applyPendingData() {
        if (touching || scrolling) {
            return;
        }
        if (pendingData != null) {
            setDataImpl(pendingData);
        } else if (pendingRefresh) {
            notifyAdapterChanged();
        }
        pendingData = null;
        pendingRefresh = false;
        dispatchScrollState(false);
    }

    private void notifyAdapterChanged() {
        listAdapter.notifyChanged();
    }

    /**
     * The parameter shadows the scrolling field and is only passed on to the listener.
     */
    private void dispatchScrollState(boolean scrolling) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollingChanged(scrolling);
        }
    }

    private void setDataImpl(List<T> items) {
        listAdapter.setItems(items);
        // The mask depends on the item count, so it is reevaluated after every data change.
        syncHelper.updateMaskVisibility();
    }

    /**
     * 横向滚动同步辅助类
     */
    private class ScrollSyncHelper implements UPFixedHScrollView.OnScrollChangeListener, View.OnLayoutChangeListener, ScrollStateHScrollView.OnHScrollStateChangeListener {

        /**
         * Every header and row scroller currently kept in step. addSyncView adds one per created
         * holder or header, and reset empties the list.
         */
        private List<ScrollStateHScrollView> syncViews = new ArrayList<>();
        /**
         * Last offset copied to all scrollers. onLayoutChange also uses it to place views that are
         * laid out later.
         */
        private int scrollX;

        private ScrollStateHScrollView headerView;
        private View maskView;
        /**
         * True when the last reported offset reached the sender's scroll range. When set, it hides
         * the mask.
         */
        private boolean atEnd = false;
        private boolean maskVisible = false;

        @Override
        public void onScrolled(UPFixedHScrollView sender, int scrollX, int scrollY) {
            // Comparing with the stored offset stops echoes. If scrollTo on another scroller
            // reports back with the same scrollX, this test fails and nothing is broadcast again.
            if (this.scrollX != scrollX) {
                this.scrollX = scrollX;

                int scrollRange = sender.getScrollRange();
                if (scrollRange > 0) {
                    // For example, a range of 300 and an offset of 300 set atEnd. A range of 0,
                    // where the content fits, is treated as not at the end.
                    atEnd = scrollX >= scrollRange;
                } else {
                    atEnd = false;
                }

                updateMaskVisibility();

                for (ScrollStateHScrollView view : syncViews) {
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
        public void onScrollStateChanged(ScrollStateHScrollView sender, int scrollState) {
            // 0 is the idle state, and every other state counts as scrolling. Any single synced
            // scroller going idle clears the shared flag.
            switch (scrollState) {
                case 0:
                    scrolling = false;
                    applyPendingData();
                    break;
                default:
                    scrolling = true;
                    break;
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // This listener fires once: it removes itself on the first layout after registration
            // and then moves the view to the shared offset. For example, a row created while the
            // header sits at 120 starts at 120 instead of 0.
            v.removeOnLayoutChangeListener(this);
            v.scrollTo(scrollX, 0);
        }

        void addSyncView(ScrollStateHScrollView view, View itemView) {
            // Rows pass their container here, while the header passes null.
            view.setItemView(itemView);
            view.setScrollChangeListener(this);
            view.addOnLayoutChangeListener(this);
            view.setScrollStateChangeListener(this);
            syncViews.add(view);
        }

        /**
         * Only the layout listeners are detached; the scroll and state listeners stay set on the
         * old views. With the sync list now empty, updateMaskVisibility hides the mask.
         */
        void reset() {
            headerView = null;

            for (ScrollStateHScrollView view : syncViews) {
                view.removeOnLayoutChangeListener(this);
            }
            syncViews.clear();
            scrollX = 0;
            atEnd = false;
            updateMaskVisibility();
        }

        void setMaskVisible(boolean visible) {
            // Only a change in the flag triggers a visibility update.
            if (maskVisible != visible) {
                maskVisible = visible;
                updateMaskVisibility();
            }
        }

        void setMaskView(View maskView) {
            this.maskView = maskView;
        }

        void setHeaderView(ScrollStateHScrollView headerView) {
            this.headerView = headerView;
            addSyncView(headerView, null);
        }

        /**
         * The outer view calls this before building a new header, so only one header stays in the
         * sync list.
         */
        private void removeHeaderView() {
            if (headerView != null) {
                headerView.removeOnLayoutChangeListener(this);
                syncViews.remove(headerView);
                headerView = null;
            }
        }

        /**
         * The mask shows only when it is enabled, a scroller is registered, the list has items and
         * the offset is short of the end. For example, 5 items at offset 100 of range 300 show it,
         * while the same at offset 300 hide it.
         */
        void updateMaskVisibility() {
            if (maskVisible) {
                if (syncViews.isEmpty()) {
                    maskView.setVisibility(View.GONE);
                } else {
                    maskView.setVisibility((listAdapter.getItemCount() <= 0 || atEnd) ? View.GONE : View.VISIBLE);
                }
            } else {
                maskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 列表适配器
     */
    private class ColumnListAdapter extends UPAdapterListView.ListAdapter {

        /**
         * The adapter's own copy of the data. setItems replaces its contents rather than keeping
         * the caller's list.
         */
        private ArrayList<T> items = new ArrayList<>();

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Type 1 builds a normal row and type 2 an expandable one, matching getItemViewType.
            // Any other type returns null.
            if (viewType == 1) {
                LinearLayout itemView = new LinearLayout(context);
                RowHolder holder = new RowHolder(itemView);
                return holder;
            } else if (viewType == 2) {
                LinearLayout itemView = new LinearLayout(context);
                ExpandRowHolder holder = new ExpandRowHolder(itemView);
                return holder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            // The holder's class, not the position, decides which bind runs.
            if (holder instanceof UPFixedColumnView2.RowHolder) {
                RowHolder rowHolder = (RowHolder) holder;
                rowHolder.bind(items.get(position), position);
            } else if (holder instanceof UPFixedColumnView2.ExpandRowHolder) {
                ExpandRowHolder expandRowHolder = (ExpandRowHolder) holder;
                expandRowHolder.bind(items.get(position), position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row gets the same type, chosen by supportExpand at the moment the list asks.
            return supportExpand ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setItems(List<T> items) {
            // Clearing first and then copying means later changes to the caller's list do not
            // reach the adapter. A null list leaves it empty, and notifyChanged redraws in both
            // cases.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        List<T> getItems() {
            // Returns the live internal list, which click listeners receive as items.
            return items;
        }
    }

    /**
     * 普通列表项的ViewHolder
     */
    private class RowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The view from createScrollView. It sits in the row directly, not inside a scroller, and
         * is passed to bindFixedRow.
         */
        private View scrollView;
        /**
         * Content of the row's horizontal scroller, passed to bindScrollRow. It is null when
         * createRowFooter returns null.
         */
        private View rowFooter;

        private T item;
        /**
         * Position from the last bind, handed to the click listener.
         */
        private int position;

        RowHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            LinearLayout containerView = (LinearLayout) itemView;
            // Default layout params are only set when the container has none.
            if (containerView.getLayoutParams() == null) {
                containerView.setLayoutParams(new UPAdapterListView.ListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            containerView.setOrientation(LinearLayout.HORIZONTAL);
            containerView.setGravity(Gravity.CENTER_VERTICAL);
            containerView.setBackgroundResource(DrawableRes.fixed_column_item_bg);

            scrollView = adapter.createScrollView(context, containerView);
            if (scrollView != null) {
                containerView.addView(scrollView);
            }

            rowFooter = adapter.createRowFooter(context);
            if (rowFooter != null) {
                ScrollStateHScrollView hScrollView = new ScrollStateHScrollView(context);
                hScrollView.addView(rowFooter);

                // Registering adds a layout listener that fires once, so the row's first layout
                // puts it at the shared offset.
                syncHelper.addSyncView(hScrollView, containerView);

                containerView.addView(hScrollView);
            }

            // Click and long click are set on the whole row container, not on the inner views.
            containerView.setOnClickListener(this);
            containerView.setOnLongClickListener(this);
        }

        void bind(T item, int position) {
            this.item = item;
            this.position = position;

            // Either view passed to the adapter is null when the matching create method returned
            // null.
            if (adapter != null) {
                adapter.bindFixedRow(scrollView, item, position);
                adapter.bindScrollRow(rowFooter, item, position);
            }
        }

        @Override
        public void onClick(View v) {
            // Gives no callback for a row that was never bound or was bound to a null item.
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(v, listAdapter.getItems(), position);
            }
        }

        /**
         * Returning true marks the long press as handled, so Android does not fire onClick after
         * it.
         */
        @Override
        public boolean onLongClick(View v) {
            // 长按事件总是被消费
            return true;
        }
    }

    /**
     * 可展开列表项的ViewHolder
     */
    private class ExpandRowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private View scrollView;
        private View rowFooter;
        /**
         * Detail view placed under the row across its full width. It is null when createFooterView
         * returns null.
         */
        private View footerView;

        private T item;
        private int position;


        ExpandRowHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            LinearLayout containerView = (LinearLayout) itemView;
            if (containerView.getLayoutParams() == null) {
                containerView.setLayoutParams(new UPAdapterListView.ListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The vertical container holds the horizontal row first and the footer below it.
            containerView.setOrientation(LinearLayout.VERTICAL);
            containerView.setBackgroundResource(DrawableRes.fixed_column_item_bg);

            // The inner row holds the fixed part and the scroller side by side, laid out like a
            // normal row.
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setGravity(Gravity.CENTER_VERTICAL);
            containerView.addView(rowView);

            scrollView = adapter.createScrollView(context, containerView);
            if (scrollView != null) {
                rowView.addView(scrollView);
            }

            rowFooter = adapter.createRowFooter(context);
            if (rowFooter != null) {
                ScrollStateHScrollView hScrollView = new ScrollStateHScrollView(context);
                hScrollView.addView(rowFooter);

                // The outer container, not the inner row, is passed as the item view.
                syncHelper.addSyncView(hScrollView, containerView);

                rowView.addView(hScrollView);
            }

            footerView = adapter.createFooterView(context);
            if (footerView != null) {
                containerView.addView(footerView);
            }

            containerView.setOnClickListener(this);
            containerView.setOnLongClickListener(this);
        }

        void bind(T item, int position) {
            this.item = item;
            this.position = position;

            if (adapter != null) {
                adapter.bindFixedRow(scrollView, item, position);
                adapter.bindScrollRow(rowFooter, item, position);
                // footerView is passed as it is, including when it is null.
                adapter.bindFooterView(footerView, item);
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(v, listAdapter.getItems(), position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // 长按事件总是被消费
            return true;
        }
    }

    /**
     * 列表适配器
     */
    public static abstract class ColumnAdapter<T> {

        /**
         * 绑定列表项展开详情数据
         *
         * @param view 列表项底部展开的详情视图
         * @param item 列表项对应的数据
         */
        public void bindFooterView(View view, T item) {}

        /**
         * 生成列表项底部展开的详情视图
         *
         * @param context {@link Context}
         * @return 列表项底部展开的详情视图
         */
        public View createFooterView(Context context) {
            // Returning null gives expandable rows no detail view.
            return null;
        }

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
         * 生成列表项中可横向滚动的内容视图
         *
         * @param context {@link Context}
         * @return 列表项中可横向滚动的内容视图
         */
        public abstract View createRowFooter(Context context);
    }

    /**
     * 列表项点击监听器
     *
     * @param <T> 泛型
     */
    public interface OnItemClickListener<T> {

        /**
         * Item点击事件回调
         *
         * @param view 视图
         * @param items 所有列表项的数据
         * @param position 被点击项的索引
         */
        void onItemClick(View view, List<T> items, int position);
    }

    /**
     * 列表项长按监听器
     *
     * @param <T> 泛型
     */
    public interface OnItemLongClickListener<T> {
    }

    /**
     * 滚动监听器
     */
    public interface OnScrollChangeListener {
    }

    /**
     * 滚动状态监听器
     */
    public interface OnScrollStateListener {

        /**
         * 滚动或触摸状态改变的回调
         *
         * @param scrolling 是否正在滚动或触摸中
         */
        void onScrollingChanged(boolean scrolling);
    }
}
