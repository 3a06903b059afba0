/*
 * Holds a summary line and two tabs that swap pages in an exchange view: tab 0 shows an XXT page
 * and tab 1 a JTT page (MarketSCZQTJTTView). PageAdapter builds a holder for the current TabItem
 * type and hands each page its listeners, and holders call the page's onShow and onHide from
 * markActive and markInactive. Chart touches on either page show or hide the shared long-press
 * view, and the JTT page's ratio state switches the summary area to its lock hint. start, stop and
 * release drive the pager and a summary request held in request slot 0 of a QuoteRequestManager.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chart2.TimelineView;
import app.common.AppRouter;
import app.market.data.QueryParams;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.stat.TeachStatManager;
import app.stock.model.StockDetail;
import app.callback.Presenter;
import app.ui3.BaseFragment;
import app.compat.ResourceUtils;
import chart.ui.ChartView;
import chart3.ChartRenderer;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.UPExchangeView;
import com.velrodor.market.qinniu.view.MarketMoodLongClickView;

import java.util.List;

public class MarketSCZQTView extends ConstraintLayout implements View.OnClickListener, Presenter<BaseFragment> {
    /**
     * Set only from the JTT page's ratio callback; while true, updateSummary shows the lock hint
     * instead of the summary.
     */
    private boolean locked = false;                   // 是否显示锁定提示
    private View summaryContainer;                    // 摘要视图
    private TextView summaryTextView;                 // 摘要内容控件
    /**
     * Holds the first mood-risk title from the latest summary response; null or empty shows as
     * "--".
     */
    private String summaryValue;                      // 摘要内容值
    private View lockHintView;                        // 锁定提示视图
    private TextView lockTextView;                    // 锁定提示文本
    private TextView[] tabViews = new TextView[2];    // 标签切换视图
    private UPExchangeView pager;                     // 切换的容器
    private PageAdapter pagerAdapter;                 // 切换容器的适配器
    /**
     * Starts at -1 so the constructor's setTabIndex(1) differs from it and applies colors and the
     * page.
     */
    private int currentTab = -1;                      // 当前的标签
    private boolean resumed = false;                  // 页面可用
    /**
     * Summary requests always use slot 0, and cancelSummaryRequest cancels that same slot.
     */
    private QuoteRequestManager dataPoller;           // 实时数据请求框架
    private MarketMoodLongClickView moodView;         // 长按的提示视图

    public MarketSCZQTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSCZQTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_sczqt_content, this);
        dataPoller = new QuoteRequestManager(context, 60000);

        summaryContainer = findViewById(IdRes.market_sczqt_summary_layout);
        summaryTextView = findViewById(IdRes.market_sczqt_summary_text);
        lockHintView = findViewById(IdRes.market_sczqt_lock_layout);
        lockTextView = findViewById(IdRes.market_sczqt_lock_text);
        tabViews[0] = findViewById(IdRes.market_sczqt_tab_xxt);
        tabViews[1] = findViewById(IdRes.market_sczqt_tab_jtt);

        for (TextView textView : tabViews) {
            textView.setOnClickListener(this);
        }

        pager = findViewById(IdRes.market_sczqt_exchange_view);
        // These listeners use moodView, which is assigned just after the adapter is set; they read
        // the field only when a touch arrives.
        pagerAdapter = new PageAdapter(new ChartView.TouchListener() {
            @Override
            public void onPointSelected(PointF xy, StockDetail.Segment segment, SparseArray<ChartRenderer.DataPoint> points) {
                // A null point means the selection ended, so the long-press view is hidden.
                if (xy == null) {
                    moodView.setVisibility(View.GONE);
                } else {
                    moodView.setVisibility(View.VISIBLE);
                    moodView.bindMood(getContext(), segment, points);
                }
            }

            @Override
            public void onChartClick(Context context) {
                AppRouter.openBindAccount(context);
            }
        }, new TimelineView.TouchListener() {
            @Override
            public void onSelectionChanged(int itemIndex, PointF centerPoint, StockDetail.ChartPoint item) {
                if (centerPoint == null) {
                    moodView.setVisibility(View.GONE);
                } else {
                    moodView.setVisibility(View.VISIBLE);
                    moodView.bindDetail(itemIndex, item);
                }
            }

            @Override
            public void onItemClicked(Context context) {
                AppRouter.openBindAccount(context);
            }
        }, new MarketSCZQTJTTView.RatioBdListener() {
            @Override
            public void onRatioStateChanged(boolean ratio) {
                // Updates the summary area as soon as the JTT page reports, without waiting for
                // the next summary response.
                locked = ratio;
                updateSummary();
            }
        });
        pager.setAdapter(pagerAdapter);
        moodView = findViewById(IdRes.market_sczqt_long_click_view);

        // Opens on the JTT tab; this also sets the tab colors and the adapter's first item.
        setTabIndex(1);
    }

    /**
     * 切换页的条目
     */
    private static class TabItem {
        TabItem(int type) {
            this.type = type;
        }

        /**
         * 条目的类型
         */
        int type;
    }

    private static class PageAdapter extends UPExchangeView.ExchangeAdapter {
        PageAdapter(ChartView.TouchListener moodTouchListener, TimelineView.TouchListener timelineTouchListener,
                    MarketSCZQTJTTView.RatioBdListener ratioBDListener) {
            this.moodListener = moodTouchListener;
            this.jttListener = timelineTouchListener;
            this.ratioListener = ratioBDListener;
        }

        /**
         * XXT 页的触摸监听
         */
        private ChartView.TouchListener moodListener;
        /**
         * JTT 页的触摸监听
         */
        private TimelineView.TouchListener jttListener;
        /**
         * JTT 页最后一点状态的监听
         */
        private MarketSCZQTJTTView.RatioBdListener ratioListener;
        /**
         * 当前切换页条目
         */
        private TabItem tabItem;

        @Override
        public int getViewType() {
            // Valid only after setTab has supplied an item; isEmpty reports the case where none
            // has been set yet.
            return tabItem.type;
        }

        @Override
        public boolean isEmpty() {
            return tabItem == null;
        }

        @Override
        public UPExchangeView.ExchangeHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Type 1 builds the XXT page and type 2 the JTT page; any other type returns null.
            if (viewType == 1) {
                return new XxtViewHolder(layoutInflater.inflate(LayoutRes.market_sczqt_xxt_page, parent, false), viewType, moodListener);
            }
            if (viewType == 2) {
                return new JttViewHolder(layoutInflater.inflate(LayoutRes.market_sczqt_jtt_page, parent, false), viewType, jttListener, ratioListener);
            }
            return null;
        }

        @Override
        public void bindHolder(UPExchangeView.ExchangeHolder holder, int position) {

        }

        /**
         * 设置条目
         *
         * @param item 条目
         */
        void setTab(TabItem item) {
            tabItem = item;
            // Notifies the exchange view so it can build or reuse a holder for the new view type.
            notifyChanged();
        }
    }

    /**
     * XXT 页的视图
     */
    private static class XxtViewHolder extends UPExchangeView.ExchangeHolder {
        private MarketSCZQTXXTView xxtView;

        XxtViewHolder(View itemView, int type, ChartView.TouchListener listener) {
            super(itemView, type);
            this.xxtView = (MarketSCZQTXXTView) itemView;
            this.xxtView.setTouchEventListener(listener);
        }

        @Override
        public void markInactive() {
            // The page is hidden before the holder's state changes and shown after it, so a page
            // only runs while its holder counts as active.
            xxtView.onHide();
            super.markInactive();
        }

        @Override
        public void markActive() {
            super.markActive();
            xxtView.onShow();
        }
    }

    /**
     * JTT 页的视图
     */
    private static class JttViewHolder extends UPExchangeView.ExchangeHolder {
        private MarketSCZQTJTTView jttView;

        JttViewHolder(View itemView, int type, TimelineView.TouchListener listener, MarketSCZQTJTTView.RatioBdListener ratioBDListener) {
            super(itemView, type);
            this.jttView = (MarketSCZQTJTTView) itemView;
            this.jttView.setTouchEventListener(listener);
            this.jttView.setRatioBDListener(ratioBDListener);
        }

        @Override
        public void markInactive() {
            jttView.onHide();
            super.markInactive();
        }

        @Override
        public void markActive() {
            super.markActive();
            jttView.onShow();
        }
    }

    /**
     * 更新标签颜色
     */
    private void updateTabColors() {
        // Only index 0 selects the first tab; any other value selects the second.
        if (currentTab == 0) {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_text_selected));
            tabViews[0].setBackgroundResource(DrawableIds.market_sczqt_tab_selected_bg);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_sczqt_tab_text_normal));
            tabViews[1].setBackground(null);

        } else {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_sczqt_tab_text_normal));
            tabViews[0].setBackground(null);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_text_selected));
            tabViews[1].setBackgroundResource(DrawableIds.market_sczqt_tab_selected_bg);
        }
    }

    /**
     * 更新摘要内容
     */
    private void updateSummary() {
        // Locked hides both summary views and shows the lock hint; unlocked does the reverse and
        // refreshes the summary text.
        if (locked) {
            summaryContainer.setVisibility(GONE);
            summaryTextView.setVisibility(GONE);
            lockHintView.setVisibility(View.VISIBLE);
            lockTextView.setSelected(true);
            lockTextView.setVisibility(View.VISIBLE);
        } else {
            summaryContainer.setVisibility(View.VISIBLE);
            summaryTextView.setText(TextUtils.isEmpty(summaryValue) ? "--" : summaryValue);
            summaryTextView.setVisibility(VISIBLE);
            lockHintView.setVisibility(GONE);
            lockTextView.setVisibility(GONE);
        }
    }

    private void setTabIndex(int index) {
        // Repeating the current index does nothing, so tapping the active tab does not rebuild its
        // page.
        if (currentTab != index) {
            currentTab = index;
            updateTabColors();
            // Tab index 0 maps to page type 1; any other index maps to page type 2.
            if (index == 0) {
                pagerAdapter.setTab(new TabItem(1));
            } else {
                pagerAdapter.setTab(new TabItem(2));
            }
        }
    }

    private void requestSummary() {
        QueryParams params = new QueryParams();
        params.setSingleId(26);
        dataPoller.requestType5(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Responses that arrive after stop are dropped and leave the summary as it was.
                if (!resumed) {
                    return;
                }
                if (response.isFirstPage()) {
                    // Cleared first so a response without mood risks shows "--" instead of the
                    // previous title.
                    summaryValue = null;
                    StockDetail stockDetail = response.getCategory();
                    if (stockDetail != null && stockDetail.moodRisks != null && !stockDetail.moodRisks.isEmpty()) {
                        summaryValue = stockDetail.moodRisks.get(0).moodTitle;
                    }
                    updateSummary();
                }
            }
        });
    }

    private void cancelSummaryRequest() {
        dataPoller.cancelRequest(0);
    }

    @Override
    public void init(BaseFragment root) {

    }

    @Override
    public void start() {
        resumed = true;
        // The pager resumes before the summary request goes out, so the active page starts its own
        // loading alongside it.
        pager.resume();
        requestSummary();
    }

    @Override
    public void stop() {
        resumed = false;
        // Pausing the pager and cancelling slot 0 mirrors start, so stop followed by start
        // restarts both.
        pager.pause();
        cancelSummaryRequest();
    }

    @Override
    public void release() {
        // When resumed, restarts the summary request by cancelling slot 0 and sending a new one;
        // when stopped, it does nothing.
        if (resumed) {
            cancelSummaryRequest();
            requestSummary();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tabViews[0]) {
            setTabIndex(0);
        } else if (v == tabViews[1]) {
            setTabIndex(1);
            // The page view is tracked only for taps on tab 1, not for the constructor's initial
            // selection.
            TeachStatManager.trackPageView("hqhs015");
        }
    }
}
