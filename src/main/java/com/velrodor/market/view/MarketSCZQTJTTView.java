/*
 * Shows one timeline chart inside a pull-to-refresh container, with a horizontal row of chart
 * types above it, and fills the chart from quote requests. onShow marks the page active and does a
 * fresh load, tapping a type switches the chart type and reloads, and pulling left loads from the
 * chart's start date when the package check passes. Each response is dropped when the page is
 * inactive or the chart type has changed since the request. Otherwise points whose kind is 0 are
 * removed before the chart is updated. Fresh loads of type 4 also report the last point's state to
 * RatioBdListener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.chart2.TimelineView;
import app.chart2.WindowScroller;
import app.market.data.QueryParams;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.StockDetail;
import app.ui3.SupportChecker;
import app.compat.ResourceUtils;
import app.toast.ToastUtil;
import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import com.velrodor.common.hrefresh.PullToRefreshBase;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPHScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the chart's range listener, the lock view's click listener and the refresh view's pull
 * listener, so all three callbacks meet on the same timeline field.
 */
public class MarketSCZQTJTTView extends LinearLayout implements WindowScroller.ScrollListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<TimelineView> {
    /**
     * Null until setRatioBDListener is called; notifyRatioState skips the callback while it is
     * null.
     */
    private RatioBdListener ratioBdListener; // 最后一点状态的监听
    /**
     * Set by onShow and cleared by onHide; responses that arrive while it is false are ignored, so
     * a hidden page never touches its chart.
     */
    private boolean active = false;           // 页面是否可用
    /**
     * Reset to 0 by showLoading and incremented by hideLoading; the loading view is hidden once it
     * reaches 1.
     */
    private int pendingCount;                 // 已完成的请求数量
    private MarketRefreshStepView refreshView;// 刷新的控件
    private TimelineView timeline;            // 分时视图
    private MarketZQTGuideView guideView;     // 引导视图
    private View lockView;                    // 锁定的提示
    private View loadingView;                 // 请求加载中的提示
    private UPHScrollView scrollView;         // 水平滚动视图
    private TypeAdapter typeAdapter;          // 类型列表的适配器

    public MarketSCZQTJTTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSCZQTJTTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_sczqt_jtt_content, this);

        refreshView = findViewById(IdRes.market_jtt_refresh_view);
        scrollView = findViewById(IdRes.market_jtt_type_scroll);
        UPAdapterListView typeRecyclerView = findViewById(IdRes.market_jtt_type_list);

        refreshView.setPullLeftEnabled(true);
        refreshView.setOnRefreshListener(this);
        // The timeline is the refreshable child of the refresh view, so pull gestures and chart
        // drawing share one widget.
        timeline = refreshView.getRefreshableView();
        // Registers this view so onRangeChanged runs whenever the chart's visible range changes.
        timeline.setDisplayChangeListener(this);
        guideView = findViewById(IdRes.market_jtt_guide_view);
        lockView = findViewById(IdRes.market_jtt_lock_view);
        loadingView = findViewById(IdRes.market_jtt_loading_view);

        // The lock view is the only view that uses this click listener, which is why onClick
        // checks its id.
        lockView.setOnClickListener(this);

        typeAdapter = new TypeAdapter();
        typeRecyclerView.setAdapter(typeAdapter);
    }

    /**
     * 设置最后一点状态的监听
     *
     * @param ratioBdListener 最后一点状态的监听
     */
    public void setRatioBDListener(RatioBdListener ratioBdListener) {
        this.ratioBdListener = ratioBdListener;
    }

    /**
     * 设置触摸监听
     *
     * @param listener 触摸监听
     */
    public void setTouchEventListener(TimelineView.TouchListener listener) {
        timeline.setTouchEventListener(listener);
    }

    @Override
    public void onLeftRefresh(PullToRefreshBase<TimelineView> refreshView) {
        Context context = getContext();
        if (AppPackages.isAllInstalled(context, 36)) {
            loadData(timeline.getStartDate());
        } else {
            ToastUtil.makeText(context, "您没有权限查看历史数据", 0).show();
            this.refreshView.resetPullLeft();
        }
    }

    @Override
    public void onRightRefresh(PullToRefreshBase<TimelineView> refreshView) {
    }

    @Override
    public void onRangeChanged(int start, int end, float scale) {
        // The guide type is set to 0 when the package check passes or the chart is not at its end;
        // the lock view is hidden only while the chart is at its start.
        Context context = getContext();
        if (AppPackages.isAllInstalled(context, 36) || !timeline.isAtEnd()) {
            guideView.setGuideType(context, 0);
        }
        lockView.setVisibility(timeline.isAtStart() ? View.GONE : View.VISIBLE);
    }

    /**
     * 页面可见
     */
    public void onShow() {
        active = true;
        // Lock drawing is turned on exactly when SupportChecker reports it disabled.
        timeline.setDrawLockView(!SupportChecker.isEnabled(getContext()));
        // A start date of 0 marks a fresh load: the loading view is shown and the response is
        // passed to the chart as a non-history update.
        loadData(0);
    }

    /**
     * 页面隐藏
     */
    public void onHide() {
        active = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.market_jtt_lock_view) {
            timeline.stopScrolling();
        }
    }

    /**
     * 分时图类型的条目
     */
    private static class TypeItem {
        public int type;       // 分时图类型
        public int titleRes;   // 分时图标题

        TypeItem(int type, int res) {
            this.type = type;
            this.titleRes = res;
        }
    }

    /**
     * 分时图类型的适配器
     */
    private class TypeAdapter extends UPAdapterListView.ListAdapter {
        /**
         * List order is the display order, so the row reads types 4, 1, 2, 3, 5.
         */
        private List<TypeItem> items = new ArrayList<>();  // 条目

        TypeAdapter() {
            items.add(new TypeItem(4, StringRes.market_jtt_type_title_4));
            items.add(new TypeItem(1, StringRes.market_jtt_type_title_1));
            items.add(new TypeItem(2, StringRes.market_jtt_type_title_2));
            items.add(new TypeItem(3, StringRes.market_jtt_type_title_3));
            items.add(new TypeItem(5, StringRes.market_jtt_type_title_5));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((TypeViewHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_sczqt_jtt_type_item, parent, false));
        }
    }

    /**
     * 分时图类型的条目视图
     */
    private class TypeViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView textView; // 标题控件
        private TypeItem item;     // 数据

        TypeViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
        }

        void bind(TypeItem item) {
            this.item = item;
            Context context = itemView.getContext();
            // Shows "--" when the item or its title resource is missing.
            textView.setText(item == null || item.titleRes == 0 ? "--" : context.getString(item.titleRes));
            int icon = DrawableIds.market_jtt_type_unchecked;
            int textColor = ResourceIds.market_jtt_type_text_normal;
            // Only the item whose type equals the chart's current type gets the checked icon and
            // selected color; every other item is drawn unchecked.
            if (item != null && item.type == timeline.getType()) {
                icon = DrawableIds.market_jtt_type_checked;
                textColor = ResourceIds.market_text_selected;
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            textView.setTextColor(ResourceUtils.getColor(context, textColor));
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                timeline.setType(item.type);
                // All items are rebound so the check mark moves, then a fresh load runs for the
                // new type and the row scrolls to keep the tapped item in view.
                typeAdapter.notifyChanged();
                loadData(0);
                scrollView.scrollToChild(itemView, true);
            }
        }
    }

    /**
     * 最后一点状态的监听
     */
    public interface RatioBdListener {
        /**
         * 最后一点状态更改
         *
         * @param ratio 最后一点的状态
         */
        void onRatioStateChanged(boolean ratio);
    }

    /**
     * 显示加载提示
     */
    private void showLoading() {
        // Called only for fresh loads, so a history load never shows the loading view.
        pendingCount = 0;
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载提示
     */
    private void hideLoading() {
        // Because showLoading sets the count to 0, the first call after it raises it to 1 and
        // hides the view.
        if (++pendingCount >= 1) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the chart type to a single id (1→34, 2→33, 3→35, 4→32, 5→36); any other type leaves it
     * unset. The batch carries the start date, 0 for fresh loads.
     */
    private void loadData(final int startDate) {
        if (startDate == 0) {
            showLoading();
        }
        // Captured at request time so the callback can compare it with the chart's type when the
        // response arrives.
        final int type = timeline.getType();
        QueryParams params = new QueryParams();
        if (type == 1) {
            params.setSingleId(34);
        } else if (type == 2) {
            params.setSingleId(33);
        } else if (type == 3) {
            params.setSingleId(35);
        } else if (type == 4) {
            params.setSingleId(32);
        } else if (type == 5) {
            params.setSingleId(36);
        }
        params.setSortOrder(0);
        params.setBatch(startDate);
        params.setRetry(30);
        QuoteRequests.requestType5(getContext(), params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Returns without resetting the pull indicator or hiding the loading view.
                if (!active) {
                    return;
                }
                // A response built for a type other than the current one leaves the chart and
                // the loading view alone.
                if (type != timeline.getType()) {
                    refreshView.resetPullLeft();
                    return;
                }
                // Only the first page changes the chart; other pages still reach the loading and
                // pull resets below.
                if (response.isFirstPage()) {
                    StockDetail stockDetail = response.getCategory();
                    if (stockDetail != null) {
                        if (stockDetail.points != null && !stockDetail.points.isEmpty()) {
                            // Removes through the iterator so the list can shrink while it is
                            // being walked; this edits the response's own list.
                            Iterator<StockDetail.ChartPoint> iterator = stockDetail.points.iterator();
                            while (iterator.hasNext()) {
                                StockDetail.ChartPoint point = iterator.next();
                                if (point.kind == 0) {
                                    iterator.remove();
                                }
                            }
                        }
                        // The second argument is true only for pull-left loads, which pass the
                        // chart's start date.
                        timeline.updateItems(stockDetail.points, startDate != 0);
                        // A history load whose filtered list is null or empty shows the
                        // no-more-data toast; fresh loads never show it.
                        if (startDate != 0 && (stockDetail.points == null || stockDetail.points.isEmpty())) {
                            ToastUtil.makeText(getContext(), StringRes.market_no_more_data, 0).show();
                        }
                        // The state is reported only for fresh loads of type 4, so history pages
                        // never change it.
                        if (startDate == 0 && type == 4) {
                            notifyRatioState(stockDetail.points);
                        }
                    }
                }
                if (startDate == 0) {
                    // 首次加载或切换类型的时候隐藏加载框
                    hideLoading();
                }
                // Every response that gets past the two early returns ends the pull-left
                // indicator, whether or not it changed the chart.
                refreshView.resetPullLeft();
            }
        });
    }

    /**
     * 根据最后一个点的数据通知监听
     *
     * @param points 分时点
     */
    private void notifyRatioState(List<StockDetail.ChartPoint> points) {
        // Stays false for a null or empty list or a null last point; only the last point counts,
        // e.g. height 3 and x 5 give true, height 5 and x 3 give false.
        boolean ratio = false;
        if (points != null && !points.isEmpty()) {
            int size = points.size();
            final StockDetail.ChartPoint point = points.get(size - 1);
            if (point != null && point.height < point.x) {
                ratio = true;
            }
        }
        // The listener receives false as well as true, so a lock state set earlier is cleared by a
        // later load.
        if (ratioBdListener != null) {
            ratioBdListener.onRatioStateChanged(ratio);
        }
    }
}
