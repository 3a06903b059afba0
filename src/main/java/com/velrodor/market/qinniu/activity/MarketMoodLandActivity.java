/*
 * Shows the market-mood chart in landscape. Every start, type change and pull-left refresh fires
 * four requests whose replies feed the chart's entries, series, events and flags. Replies to a
 * pull-left request, sent with the chart's start date, are passed to the chart with the flag set
 * to true, and the chart is reset when the date is 0. A list of five options toggles chart series,
 * and the selection is kept in sync with ConfigCache.tabListLive, a LiveData observed for the
 * whole life of the activity. When the activity is destroyed, the orientation is set back to
 * portrait and the observer is removed.
 */
package com.velrodor.market.qinniu.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.common.AppPackages;
import app.common.AppRouter;

import app.market.data.QueryParams;

import app.res.ConfigCache;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.stat.TeachStatManager;

import app.stock.model.StockDetail;
import app.stock.model.TrendData;

import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;

import chart.ui.ChartView;

import chart3.ChartRenderer;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.hrefresh.PullToRefreshBase;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.qinniu.view.MarketMoodLongClickView;
import com.velrodor.market.qinniu.view.MarketMoodSelectView;
import com.velrodor.market.view.MarketRefreshMoodView;
import com.velrodor.market.view.MarketZQTGuideView;

import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import lanvevia.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场情绪横屏
 */
public class MarketMoodLandActivity extends BaseActivity implements View.OnClickListener, MarketMoodSelectView.MoodTypeListener,
        PullToRefreshBase.OnRefreshListener<ChartView>, ScrollState.OnRangeChangeListener, ChartView.TouchListener {
    private MarketMoodSelectView typeSelectView;
    private MarketRefreshMoodView refreshView;
    private MarketZQTGuideView guideView;
    private MarketMoodLongClickView longClickView;
    private ChartView moodView;
    private View loadingView;
    private View refreshButton;

    private OptionAdapter filterAdapter;

    /**
     * Number of first-load replies received; reset by startLoading and raised only for loads with
     * endTime 0.
     */
    private int loadCount;
    /**
     * Set around this activity's own write to tabListLive, so moodListener doesn't re-apply the
     * selection that was just made.
     */
    private boolean suppressCallback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(LayoutRes.marketMoodLandActivity);

        typeSelectView = (MarketMoodSelectView) findViewById(IdRes.moodSelectView);
        typeSelectView.setTypeChangeListener(this);

        findViewById(IdRes.moodLandBack).setOnClickListener(this);
        findViewById(IdRes.moodLandHelp).setOnClickListener(this);

        longClickView = (MarketMoodLongClickView) findViewById(IdRes.moodLongClickView);

        refreshView = (MarketRefreshMoodView) findViewById(IdRes.moodRefreshView);
        // Pull-left loading of older data is offered only when AppPackages.isAllInstalled(this,
        // 36) is true; onRangeChanged uses the same check.
        refreshView.setPullLeftEnabled(AppPackages.isAllInstalled(this, 36));
        refreshView.setOnRefreshListener(this);
        moodView = refreshView.getRefreshableView();
        moodView.setDisplayChangeListener(this);
        moodView.setTouchEventListener(this);
        // The chart draws its lock view when SupportChecker reports the feature as not enabled.
        moodView.setDrawLockView(! SupportChecker.isEnabled(this));

        loadingView = findViewById(IdRes.moodLoadingView);

        guideView = (MarketZQTGuideView) findViewById(IdRes.moodGuideView);

        refreshButton = findViewById(IdRes.moodRefreshButton);
        refreshButton.setOnClickListener(this);

        final UPAdapterListView moodListView = (UPAdapterListView) findViewById(IdRes.moodOptionList);
        filterAdapter = new OptionAdapter();
        // The option list starts from the shared selection; a null or empty value leaves every
        // option unselected.
        filterAdapter.setSelectedTypes(ConfigCache.tabListLive.getValue());
        moodListView.setAdapter(filterAdapter);
        // observeForever isn't tied to the lifecycle, so the removeObserver call in onDestroy is
        // what keeps the listener from outliving the activity.
        ConfigCache.tabListLive.observeForever(moodListener);
    }

    @Override
    protected void onDestroy() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ConfigCache.tabListLive.removeObserver(moodListener);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the chart is reloaded from the latest data each time the screen
        // becomes visible.
        loadMoodData(0);
    }

    @Override
    public void onTypeChanged(int type) {
        loadMoodData(0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id ==  IdRes.moodRefreshButton) {
            moodView.stopScrolling();
        } else if (id == IdRes.moodLandBack) {
            finish();
        } else if (id == IdRes.moodLandHelp) {
            final String url = "https://cdn.market-help.example/project/helpcenter/cnt_md/tsgn-hjzqtzmk.html";
            SchemeUrlHandler.openUrl(this, url);
        }
    }

    @Override
    public void onLeftRefresh(PullToRefreshBase<ChartView> refreshView) {
        // Loads data ending at the chart's current start date; with a nonzero end time, replies
        // are handed to the chart with its flag set to true and don't touch the loading view.
        loadMoodData(moodView.getStartDate());
    }

    @Override
    public void onRightRefresh(PullToRefreshBase<ChartView> refreshView) {

    }

    @Override
    public void onRangeChanged(int startRange, int endRange, float zoomRatio) {
        // When the check fails, guide type 0 is set only once the chart can't scroll further
        // right; otherwise it is set on every range change.
        final boolean locked = !AppPackages.isAllInstalled(this, 36);
        if (!locked || !moodView.canScrollRight()) {
            guideView.setGuideType(this, 0);
        }

        // The refresh button shows only when the chart can't scroll left; tapping it calls
        // stopScrolling.
        refreshButton.setVisibility(moodView.canScrollLeft() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChartClick(Context context) {
        AppRouter.openBindAccount(context);
    }

    @Override
    public void onPointSelected(PointF point, StockDetail.Segment segment, SparseArray<ChartRenderer.DataPoint> tabValues) {
        // A null point means the selection ended; the detail panel hides and the type selector
        // accepts taps again, having been blocked while a point was shown.
        if (point == null) {
            typeSelectView.setClickable(true);
            longClickView.setVisibility(View.GONE);
        } else {
            typeSelectView.setClickable(false);
            longClickView.setVisibility(View.VISIBLE);
            longClickView.bindMood(this, segment, tabValues);
        }
    }

    /**
     * Applies selection changes made elsewhere to the options and chart, but skips changes this
     * activity wrote itself.
     */
    private final Observer<List<Integer>> moodListener = new Observer<List<Integer>>() {
        @Override
        public void onChanged(List<Integer> value) {
            if (! suppressCallback) {
                filterAdapter.setSelectedTypes(value);
            }
        }
    };

    /**
     * 三个计数请求都返回后隐藏加载视图
     */
    private void onPartLoaded() {
        // Only the index, segment and range requests call this; the event request never does, and
        // pull-left loads don't count.
        loadCount++;
        if (loadCount >= 3) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs every option with the chart, adding series that are selected and removing those that
     * aren't, so it can be called after any change.
     */
    private void updateMoodMarks() {
        final List<MoodOption> options = filterAdapter.getOptions();
        for (MoodOption option : options) {
            if (option.selected) {
                moodView.addSeries(option.type);
            } else {
                moodView.removeSeries(option.type);
            }
        }
    }

    /**
     * endTime 0 requests the latest data and shows the loading view; any other value requests data
     * ending at that time. All four requests send it as the version, with 30 as the retry value.
     */
    private void loadMoodData(final int endTime) {
        if (endTime == 0) {
            startLoading();
        }

        // The shared tab index is sent as the sort order of three requests; the event request
        // always sends 3.
        final Integer importTab = ConfigCache.tabIndexLive.getValue();

        QueryParams indexParams = new QueryParams();
        indexParams.setSingleId(27);
        indexParams.setSortOrder(importTab);
        indexParams.setVersion(endTime);
        indexParams.setRetry(30);
        QuoteRequests.requestType5(this, indexParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.isFirstPage()) {
                    StockDetail category = response.getCategory();
                    if (category != null) {
                        // The second argument is true for pull-left loads and false for first
                        // loads.
                        moodView.setEntries(category.moodClassify, endTime != 0);
                    }
                }
                if (endTime == 0) {
                    onPartLoaded();
                }
                // Only the index reply ends the pull-left gesture, whether or not it carried data.
                refreshView.resetPullLeft();
            }
        });

        QueryParams segmentParams = new QueryParams();
        segmentParams.setSingleId(16);
        segmentParams.setSortOrder(importTab);
        segmentParams.setVersion(endTime);
        segmentParams.setRetry(30);
        QuoteRequests.requestType5(this, segmentParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.isFirstPage()) {
                    StockDetail category = response.getCategory();
                    if (category != null) {
                        moodView.setSeriesData(category.daRouStkNums, category.daMianStkNums, endTime != 0);
                    }
                }
                if (endTime == 0) {
                    onPartLoaded();
                }
            }
        });

        QueryParams eventParams = new QueryParams();
        eventParams.setSingleId(1);
        eventParams.setSortOrder(3);
        eventParams.setVersion(endTime);
        eventParams.setRetry(30);
        // This is the only request sent through requestType1, and it reads the header instead of
        // the category.
        QuoteRequests.requestType1(this, eventParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.isFirstPage()) {
                    TrendData data = response.getHeader();
                    if (data != null) {
                        moodView.setEvents(data.zd, endTime != 0);
                    }
                }
            }
        });

        QueryParams rangeParams = new QueryParams();
        rangeParams.setSingleId(26);
        rangeParams.setSortOrder(importTab);
        rangeParams.setVersion(endTime);
        rangeParams.setRetry(30);
        QuoteRequests.requestType5(this, rangeParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.isFirstPage()) {
                    StockDetail category = response.getCategory();
                    if (category != null) {
                        moodView.setFlags(category.moodRisks, endTime != 0);
                    }
                }
                if (endTime == 0) {
                    onPartLoaded();
                }
            }
        });
    }

    private void startLoading() {
        // Resets the counter so that the three replies to this load are counted from zero.
        loadCount = 0;
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * One row in the series filter: its chart series type, its label string and whether it is
     * currently selected.
     */
    private static class MoodOption {
        public int type;
        public int labelRes;
        public boolean selected = false;

        public MoodOption(int type, int labelRes) {
            this.type = type;
            this.labelRes = labelRes;
        }
    }

    private class OptionAdapter extends UPAdapterListView.ListAdapter {
        private List<MoodOption> options = new ArrayList<>();

        /**
         * Five fixed options with the types 1, 2, 4, 8 and 16; these same values select the
         * checked icons in OptionViewHolder.bind.
         */
        OptionAdapter() {
            options.add(new MoodOption(1, StringRes.moodOptionIndex));
            options.add(new MoodOption(2, StringRes.moodOptionChange));
            options.add(new MoodOption(4, StringRes.moodOptionDrive));
            options.add(new MoodOption(8, StringRes.moodOptionTurnover));
            options.add(new MoodOption(16, StringRes.moodOptionRisk));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((OptionViewHolder) holder).bind(options.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.marketMoodOptionItem, parent, false));
        }

        public List<MoodOption> getOptions() {
            return options;
        }

        /**
         * Returns selected types in list order. Example: index and risk selected gives [1, 16].
         */
        List<Integer> getSelectedTypes() {
            final List<Integer> results = new ArrayList<>();
            for (MoodOption option : options) {
                if (option.selected) {
                    results.add(option.type);
                }
            }
            return results;
        }

        void setSelectedTypes(List<Integer> types) {
            // A null or empty list is ignored, so the options and chart series keep their current
            // state.
            if (types != null && !types.isEmpty()) {
                for (MoodOption option : options) {
                    if (types.contains(option.type)) {
                        option.selected = true;
                    } else {
                        option.selected = false;
                    }
                }
                notifyChanged();

                // Refreshes the chart too, so an outside change to tabListLive also updates the
                // series shown.
                updateMoodMarks();
            }
        }
    }

    private class OptionViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView textView;
        private MoodOption option;

        OptionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
        }

        void bind(MoodOption option) {
            this.option = option;
            final Context context = itemView.getContext();

            // A missing option or label shows "--" with the unchecked icon and color.
            final int labelRes = option == null ? 0 : option.labelRes;
            textView.setText(labelRes == 0 ? "--" : context.getString(labelRes));

            int iconRes = DrawableIds.moodOptionUnchecked;
            int colorRes = ResourceIds.moodOptionText;

            if (option != null && option.selected) {
                switch (option.type) {
                    case 1:
                        iconRes = DrawableIds.moodOptionIndexChecked;
                        break;
                    case 2:
                        iconRes = DrawableIds.moodOptionChangeChecked;
                        break;
                    case 4:
                        iconRes = DrawableIds.moodOptionDriveChecked;
                        break;
                    case 8:
                        iconRes = DrawableIds.moodOptionTurnoverChecked;
                        break;
                    case 16:
                        iconRes = DrawableIds.moodOptionRiskChecked;
                        break;
                }
                // A selected option whose type has no case keeps the unchecked icon but gets the
                // checked text color.
                colorRes = ResourceIds.moodOptionTextChecked;
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            textView.setTextColor(ContextCompat.getColor(context, colorRes));
        }

        @Override
        public void onClick(View v) {
            if (option != null) {
                option.selected = !option.selected;
                filterAdapter.notifyChanged();

                updateMoodMarks();
                TeachStatManager.trackPageView("qnzqcw007");

                // LiveData.setValue dispatches to observers on the spot, so the flag is already
                // set when moodListener runs and is cleared right after.
                suppressCallback = true;
                ConfigCache.tabListLive.setValue(filterAdapter.getSelectedTypes());
                suppressCallback = false;
            }
        }
    }
}
