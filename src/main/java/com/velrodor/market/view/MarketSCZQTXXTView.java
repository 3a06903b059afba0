/*
 * Shows a mood chart inside a pull-to-refresh container, with a horizontal row of five filter
 * chips that pick which series the chart draws. onShow marks the view active and loads the latest
 * batch, and pulling left loads an older batch from the chart's start date. Each load fires four
 * quote requests whose callbacks feed the chart and are ignored after onHide. The chip selection
 * is shared through ConfigCache.tabListLive: chip taps publish it, and an observer registered
 * while attached applies outside changes back to the adapter.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.common.AppPackages;
import chart.ui.ChartView;
import com.velrodor.common.hrefresh.PullToRefreshBase;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPHScrollView;
import com.velrodor.market.qinniu.activity.MarketMoodLandActivity;
import com.velrodor.market.qinniu.view.MarketMoodSelectView;
import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import app.stock.model.StockDetail;
import app.stock.model.TrendData;
import app.market.data.QueryParams;
import app.res.ConfigCache;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import lanvevia.ScrollState;
import app.ui3.SupportChecker;
import app.toast.ToastUtil;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketSCZQTXXTView extends LinearLayout implements ScrollState.OnRangeChangeListener, PullToRefreshBase.OnRefreshListener<ChartView>,
        View.OnClickListener, MarketMoodSelectView.MoodTypeListener {

    // Set while this view publishes its own selection, so the observer ignores the echo
    private boolean suppressSync = false;
    /**
     * Counts the batch-0 responses that hideHintAfterLoads has seen since showHintAndReset last
     * set it to 0.
     */
    private int loadCount;

    /**
     * LiveData.setValue notifies observers synchronously on the calling thread, so suppressSync is
     * still true here when FilterHolder.onClick publishes. This observer is only registered
     * between onAttachedToWindow and onDetachedFromWindow.
     */
    private Observer<List<Integer>> moodObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(List<Integer> selected) {
            if (!suppressSync) {
                filterAdapter.setSelectedTypes(selected);
            }
        }
    };
    /**
     * True only between onShow and onHide; each request callback checks it first and returns
     * early, so responses that arrive after hiding never touch the chart.
     */
    private boolean active = false;

    private MarketRefreshMoodView refreshView;
    private UPHScrollView scrollView;
    private ChartView moodView;
    private MarketZQTGuideView guideView;
    private View lockView;
    private View hintView;
    private FilterAdapter filterAdapter;

    public MarketSCZQTXXTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this LinearLayout, wires the refresh container, the chart, the chip
     * list and the click targets, then seeds the chips from the current tabListLive value. A null
     * or empty value leaves all five chips unselected.
     */
    public MarketSCZQTXXTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.marketSczqtXxtView, this);
        ((MarketMoodSelectView) findViewById(IdRes.moodSelectView)).setTypeChangeListener(this);
        refreshView = (MarketRefreshMoodView) findViewById(IdRes.refreshMoodView);
        scrollView = (UPHScrollView) findViewById(IdRes.filterScrollView);
        UPAdapterListView listView = (UPAdapterListView) findViewById(IdRes.filterListView);
        refreshView.setPullLeftEnabled(true);
        refreshView.setOnRefreshListener(this);
        // This must be assigned before the adapter is seeded below, because setSelectedTypes calls
        // syncFilterLayers, which adds series to this chart.
        moodView = refreshView.getRefreshableView();
        moodView.setDisplayChangeListener(this);
        guideView = (MarketZQTGuideView) findViewById(IdRes.guideView);
        lockView = findViewById(IdRes.lockView);
        hintView = findViewById(IdRes.hintView);
        findViewById(IdRes.landButton).setOnClickListener(this);
        lockView.setOnClickListener(this);

        filterAdapter = new FilterAdapter();
        filterAdapter.setSelectedTypes(ConfigCache.tabListLive.getValue());
        listView.setAdapter(filterAdapter);
    }

    // Hides the hint once the three counted requests of a fresh load have returned
    private void hideHintAfterLoads() {
        loadCount++;
        // Example: a batch-0 load resets the count to 0, and the responses to the single-id 27, 16
        // and 26 requests each add one. The hint hides on whichever of the three arrives last, in
        // any order.
        if (loadCount >= 3) {
            hintView.setVisibility(GONE);
        }
    }

    /**
     * Applies each chip's state to the chart: selected types get a series added and unselected
     * ones get it removed, so the chart always ends up matching all five chips.
     */
    private void syncFilterLayers() {
        for (FilterItem item : filterAdapter.getFilters()) {
            if (item.selected) {
                moodView.addSeries(item.type);
            } else {
                moodView.removeSeries(item.type);
            }
        }
    }

    /**
     * Batch 0 requests the latest data. onLeftRefresh passes the chart's start date as the batch
     * instead. batch != 0 is handed to every chart setter as its last flag. All four requests are
     * sent together, and nothing orders their responses.
     */
    private void loadData(final int batch) {
        final Context context = getContext();
        // Only a fresh load shows the hint and resets the counter; history loads neither show it
        // nor count towards hiding it.
        if (batch == 0) {
            showHintAndReset();
        }
        // Read once and shared by the three type-5 requests; the type-1 request below uses a fixed
        // sort order of 3 instead.
        Integer tabIndex = ConfigCache.tabIndexLive.getValue();

        {
            QueryParams params = new QueryParams();
            params.setSingleId(27);
            params.setSortOrder(tabIndex);
            params.setBatch(batch);
            params.setRetry(30);
            QuoteRequests.requestType5(context, params, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!active) {
                        return;
                    }
                    // When isFirstPage is false, the chart is not updated, but a batch-0 response
                    // still counts towards hiding the hint.
                    if (response.isFirstPage()) {
                        StockDetail detail = response.getCategory();
                        if (detail != null) {
                            moodView.setEntries(detail.moodClassify, batch != 0);
                        }
                    }
                    if (batch == 0) {
                        hideHintAfterLoads();
                    }
                    // Only this request's response releases the pull-left state, so the pull
                    // indicator stays until the single-id 27 response arrives, even if the others
                    // come back first.
                    refreshView.resetPullLeft();
                }
            });
        }

        {
            QueryParams params = new QueryParams();
            params.setSingleId(16);
            params.setSortOrder(tabIndex);
            params.setBatch(batch);
            params.setRetry(30);
            QuoteRequests.requestType5(context, params, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!active) {
                        return;
                    }
                    if (response.isFirstPage()) {
                        StockDetail detail = response.getCategory();
                        if (detail != null) {
                            moodView.setSeriesData(detail.daRouStkNums, detail.daMianStkNums, batch != 0);
                        }
                    }
                    if (batch == 0) {
                        hideHintAfterLoads();
                    }
                }
            });
        }

        {
            // Not counted towards hiding the hint
            QueryParams params = new QueryParams();
            params.setSingleId(1);
            params.setSortOrder(3);
            params.setBatch(batch);
            params.setRetry(30);
            QuoteRequests.requestType1(context, params, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!active) {
                        return;
                    }
                    if (response.isFirstPage()) {
                        TrendData data = response.getHeader();
                        if (data != null) {
                            moodView.setEvents(data.zd, batch != 0);
                        }
                    }
                }
            });
        }

        {
            QueryParams params = new QueryParams();
            params.setSingleId(26);
            params.setSortOrder(tabIndex);
            params.setBatch(batch);
            params.setRetry(30);
            QuoteRequests.requestType5(context, params, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!active) {
                        return;
                    }
                    if (response.isFirstPage()) {
                        StockDetail detail = response.getCategory();
                        if (detail != null) {
                            moodView.setFlags(detail.moodRisks, batch != 0);
                        }
                    }
                    if (batch == 0) {
                        hideHintAfterLoads();
                    }
                }
            });
        }
    }

    private void showHintAndReset() {
        loadCount = 0;
        hintView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        // Dispatches by view id: the land button opens MarketMoodLandActivity, and a tap on the
        // lock overlay stops the chart's scrolling.
        if (id == IdRes.landButton) {
            context.startActivity(new Intent(context, MarketMoodLandActivity.class));
        } else if (id == IdRes.lockView) {
            moodView.stopScrolling();
        }
    }

    @Override
    public void onTypeChanged(int type) {
        // Any mood type change reloads from batch 0, which shows the hint again and restarts the
        // count.
        loadData(0);
    }

    @Override
    public void onLeftRefresh(PullToRefreshBase<ChartView> refreshView) {
        final Context context = getContext();
        // History loads require AppPackages.isAllInstalled with 36. Without it, no request is
        // sent, so the pull state has to be reset here because no callback will do it.
        if (AppPackages.isAllInstalled(context, 36)) {
            loadData(moodView.getStartDate());
        } else {
            ToastUtil.makeText(context, "\u60A8\u6CA1\u6709\u6743\u9650\u67E5\u770B\u5386\u53F2\u6570\u636E", Toast.LENGTH_SHORT)
                    .show();
            // The parameter has the same name as the field, so this. is needed to reach the field.
            this.refreshView.resetPullLeft();
        }
    }

    @Override
    public void onRightRefresh(PullToRefreshBase<ChartView> refreshView) {
    }

    @Override
    public void onRangeChanged(int start, int end, float distance) {
        Context context = getContext();
        // Sets guide type 0 when the package check passes or the chart cannot scroll further
        // right. The lock overlay is shown only when the chart cannot scroll further left.
        if (AppPackages.isAllInstalled(context, 36) || !moodView.canScrollRight()) {
            guideView.setGuideType(context, 0);
        }
        lockView.setVisibility(moodView.canScrollLeft() ? GONE : VISIBLE);
    }

    public void onShow() {
        active = true;
        // The lock is drawn only when SupportChecker reports the feature disabled, and this is
        // checked again on every show.
        moodView.setDrawLockView(!SupportChecker.isEnabled(getContext()));
        loadData(0);
    }

    public void onHide() {
        active = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConfigCache.tabListLive.observeForever(moodObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // observeForever is not tied to a lifecycle, so the observer is removed here explicitly;
        // otherwise tabListLive would keep holding this view after detach.
        ConfigCache.tabListLive.removeObserver(moodObserver);
        super.onDetachedFromWindow();
    }

    public void setTouchEventListener(ChartView.TouchListener listener) {
        moodView.setTouchEventListener(listener);
    }

    /**
     * One chip: a type number, a string resource for its label, and whether it is currently
     * selected.
     */
    private static class FilterItem {
        public int type;
        public int labelRes;
        public boolean selected = false;

        public FilterItem(int type, int labelRes) {
            this.type = type;
            this.labelRes = labelRes;
        }
    }

    private class FilterHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private FilterItem item;
        private TextView label;

        FilterHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
        }

        void bind(FilterItem item) {
            this.item = item;

            Context context = itemView.getContext();
            // A null item or a zero label resource shows "--" with the unchecked drawable and
            // normal text color.
            int labelResId = item == null ? 0 : item.labelRes;
            label.setText(labelResId == 0 ? "--" : context.getString(labelResId));

            int drawableRes = DrawableIds.filterUnchecked;
            int colorRes = ResourceIds.filterTextNormal;
            if (item != null && item.selected) {
                // Each of types 1, 2, 4, 8 and 16 has its own checked drawable. A selected item
                // with any other type keeps the unchecked drawable but still gets the checked text
                // color.
                if (item.type == 2) {
                    drawableRes = DrawableIds.filterCheckedType2;
                } else if (item.type == 1) {
                    drawableRes = DrawableIds.filterCheckedType1;
                } else if (item.type == 4) {
                    drawableRes = DrawableIds.filterCheckedType4;
                } else if (item.type == 8) {
                    drawableRes = DrawableIds.filterCheckedType8;
                } else if (item.type == 16) {
                    drawableRes = DrawableIds.filterCheckedType16;
                }
                colorRes = ResourceIds.filterTextChecked;
            }
            label.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            label.setTextColor(ResourceUtils.getColor(context, colorRes));
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            // Order of steps: flip the state, redraw the chips, update the chart's series, scroll
            // the tapped chip into view, then publish the new selection for other observers.
            item.selected = !item.selected;
            filterAdapter.notifyChanged();
            syncFilterLayers();
            scrollView.scrollToChild(itemView, true);
            // Set around setValue so this view's own observer skips the synchronous callback for a
            // change it has already applied.
            suppressSync = true;
            ConfigCache.tabListLive.setValue(filterAdapter.getSelectedTypes());
            suppressSync = false;
        }
    }

    private class FilterAdapter extends UPAdapterListView.ListAdapter {

        /**
         * Five fixed chips in this order; the types 1, 2, 4, 8 and 16 are also what
         * syncFilterLayers passes to the chart.
         */
        private List<FilterItem> filters = new ArrayList<>();

        FilterAdapter() {
            filters.add(new FilterItem(1, StringRes.filterLabelType1));
            filters.add(new FilterItem(2, StringRes.filterLabelType2));
            filters.add(new FilterItem(4, StringRes.filterLabelType4));
            filters.add(new FilterItem(8, StringRes.filterLabelType8));
            filters.add(new FilterItem(16, StringRes.filterLabelType16));
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((FilterHolder) holder).bind(filters.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.filterItem, parent, false));
        }

        public List<FilterItem> getFilters() {
            return filters;
        }

        /**
         * Returns a new list in chip order; for example, with chips 8 and 2 selected it returns
         * [2, 8].
         */
        List<Integer> getSelectedTypes() {
            List<Integer> types = new ArrayList<>();
            for (FilterItem item : filters) {
                if (item.selected) {
                    types.add(item.type);
                }
            }
            return types;
        }

        /**
         * A null or empty list is ignored, so an outside change cannot clear every chip. Otherwise
         * each chip is selected only if its type is in the list: for example, [16, 4] selects
         * those two chips and clears 1, 2 and 8, then redraws the chips and updates the chart.
         */
        void setSelectedTypes(List<Integer> types) {
            if (types == null || types.isEmpty()) {
                return;
            }

            for (FilterItem item : filters) {
                if (types.contains(item.type)) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
            notifyChanged();
            syncFilterLayers();
        }
    }
}
