/*
 * Shows a row of quoted indexes, a text ad and four collapsible rank sections, kept refreshed
 * through one QuoteMonitor. onCreate builds the index items and section titles from resources, and
 * initView creates the monitor, wires the views and may show a one-time explanation dialog.
 * startRefreshData subscribes the index row under TAG_INDEX, reloads the ad and subscribes each
 * expanded section under its index 0 to 3, while stopRefreshData cancels all five tags. Sections
 * come in rise/fall pairs sharing a request type, with mRiseType choosing the sort order, and a
 * child click on a title opens the full rank list for that section.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.MessageDialog;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketRiseFallListAdapter;
import app.res.ConfigCache;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;
import com.velrodor.market.view.MarketTextADView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股
 */
public class MarketUSFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {

    /**
     * Monitor tag for the index row; set to 100 so it cannot collide with the section tags 0 to 3.
     */
    private static final int TAG_INDEX = 100;

    private String[] mTitles;

    /**
     * Filled from resources in onCreate and updated in place by setIndexData; the index click
     * listener passes this list on with the tapped column's position, so column tags must match
     * positions here.
     */
    private ArrayList<StockItem> mIndexDataList;
    private MarketHThreeChildView mIndexContent;
    private MarketTextADView mTextADView;
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;

    /**
     * Request type per section; the two sections of a pair share one type.
     */
    private int[] mReqType;
    /**
     * Marks the rising section of each pair; for example index 1 has type 7 and false, so it asks
     * for the same list as index 0 in the opposite sort order.
     */
    private boolean[] mRiseType;

    private MarketRiseFallListAdapter[] mAdapter;

    private QuoteMonitor mMonitor;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_us_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_us_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set codes, codes and names come from three resource arrays; setIndexData later finds
        // each item again by its code.
        mIndexDataList = IndexListBuilder.buildList(getResources().getIntArray(R.array.up_market_us_index_setCodes), getResources().getStringArray(R.array.up_market_us_index_codes), getResources().getStringArray(R.array.up_market_us_index_names), 5);
        mTitles = getResources().getStringArray(R.array.up_market_us_titles);
    }

    @Override
    public void initView(View view) {
        mMonitor = new QuoteMonitor(getContext());

        initIndexView(view);
        initTextAD(view);
        initListView(view);

        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));

        // Called here and again from onActive, so the dialog can appear whichever of the two
        // happens while the fragment is active.
        showDialogIfNecessary();
    }

    private void initIndexView(View view) {
        mIndexContent = view.findViewById(R.id.up_market_index_content);
        mIndexContent.addColumns(mIndexDataList.size(), true);

        for (int i = 0; i < mIndexDataList.size(); i++) {
            mIndexContent.setColumnText(i, 0, mIndexDataList.get(i).name);
            // Each column is tagged with its list index, which mIndexClickListener reads back to
            // open the detail screen on that item.
            mIndexContent.setColumnTag(i, i, mIndexClickListener);
        }
    }

    private void initTextAD(View view) {
        mTextADView = view.findViewById(R.id.up_market_ad_layout);
        mTextADView.setADClickListener(new MarketTextADView.ADClickListener() {
            @Override
            public void onAdClick(String url) {
                // Records the ad click under a fixed event id before any other handling.
                EventTracker.trackClick("1021001");
            }
        });
    }

    private View.OnClickListener mIndexClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in initIndexView is this item's position in mIndexDataList, so the
            // detail screen receives the whole list and the index of the tapped item.
            int index = (Integer) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mIndexDataList, index);
        }
    };

    private void initListView(View view) {
        mTitleView = new MarketExpandableTitleView[] { view.findViewById(R.id.up_market_zgg_rise_title),
                view.findViewById(R.id.up_market_zgg_fall_title),
                view.findViewById(R.id.up_market_bp500_rise_title),
                view.findViewById(R.id.up_market_bp500_fall_title) };

        mListView = new MarketVFullyListView[] { view.findViewById(R.id.up_market_zgg_rise_list),
                view.findViewById(R.id.up_market_zgg_fall_list),
                view.findViewById(R.id.up_market_bp500_rise_list),
                view.findViewById(R.id.up_market_bp500_fall_list) };

        mReqType = new int[] { 7, 7, 8, 8 };
        mRiseType = new boolean[] { true, false, true, false };

        mAdapter = new MarketRiseFallListAdapter[mListView.length];
        // Loops over mTitles, so the titles resource array must hold as many entries as there are
        // title and list views.
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            // Binds with i as the tag, which both onExpandChanged and onChildClick cast back to a
            // section index.
            mTitleView[i].bindContent(mListView[i], i, this);

            mAdapter[i] = new MarketRiseFallListAdapter(getContext());
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        showDialogIfNecessary();
    }

    // Shows the market explanation dialog once, then remembers that it was shown
    private void showDialogIfNecessary() {
        // Skipped while inactive or detached, so a call from initView on a hidden fragment defers
        // to onActive; the flag is stored right after showing, so later calls are skipped once the
        // cache reports the message as explained.
        if (mIsActiveState && getContext() != null && !ConfigCache.isUsHqExplained(getContext())) {
            MessageDialog dlg = new MessageDialog(getContext());
            dlg.setMessage(getString(R.string.up_market_hq_explain_message));
            dlg.setPositiveButton(getString(R.string.up_market_i_got_it), null);
            dlg.show();
            ConfigCache.setUsHqExplained(getContext(), true);
        }
    }

    @Override
    public void startRefreshData(int flag) {
        startRefreshIndexData();
        // The ad is reloaded on every refresh together with the index row, whether or not any
        // section is expanded.
        mTextADView.loadAd(AdPosition.MARKET_US);
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                startRefreshWithTag(i);
            }
        }
    }

    @Override
    public void stopRefreshData() {
        stopRefreshIndexData();
        // Stops all four section tags without checking expansion, so sections collapsed earlier
        // are stopped again too.
        for (int i = 0; i < mTitleView.length; i++) {
            stopRefreshWithTag(i);
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> dataList, int position) {
        MarketNavigator.gotoStockDetail(getContext(), dataList, position);
    }

    @Override
    public void onExpandChanged(Object tag, boolean expand) {
        if (tag != null) {
            // The tag is the section index; expanding subscribes that section and collapsing
            // unsubscribes it.
            int index = (Integer) tag;
            if (expand) {
                startRefreshWithTag(index);
            } else {
                stopRefreshWithTag(index);
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int jumpType) {
        if (tag != null) {
            int index = (Integer) tag;
            // Opens the full rank list with the same rise direction, request type and title as the
            // clicked section.
            MarketNavigator.gotoRankList(getContext(), mRiseType[index], mReqType[index], mTitles[index]);
        }
    }

    private void startRefreshIndexData() {
        QueryRequest request = new QueryRequest();
        request.setSimpleData(true);
        for (int i = 0; i < mIndexDataList.size(); i++) {
            request.addStock(mIndexDataList.get(i).setCode, mIndexDataList.get(i).code);
        }
        // A failed result leaves the row unchanged, but the pull-to-refresh indicator is still
        // hidden.
        mMonitor.startMonitorStockData(TAG_INDEX, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    setIndexData(result.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshIndexData() {
        mMonitor.stopMonitor(TAG_INDEX);
    }

    private void setIndexData(List<StockItem> result) {
        if (result != null) {
            for (int i = 0; i < mIndexDataList.size(); i++) {
                // Matched by code rather than position, so results may come in any order or miss
                // entries; unmatched columns keep their previous text.
                StockItem newStockItem = IndexListBuilder.findByCode(result, mIndexDataList.get(i).code);
                if (newStockItem != null) {
                    mIndexDataList.set(i, newStockItem);

                    mIndexContent.setColumnText(i, 0, newStockItem.name);
                    // Column 0 holds the name, 1 the price, 2 the signed change and 3 the change
                    // ratio; only the price column is colored, based on changeValue.
                    mIndexContent.setColumnText(i, 1, NumberFormatter.format(newStockItem.nowPrice, newStockItem.precision));
                    mIndexContent.setColumnText(i, 2, NumberFormatter.formatSigned(newStockItem.changeValue, newStockItem.precision, true));
                    mIndexContent.setColumnText(i, 3, ChangeColors.formatChangeRatio(newStockItem.changeRatio, newStockItem.changeValue));
                    mIndexContent.setColumnTextColor(i, 1, newStockItem.changeValue);
                }
            }
        }
    }

    private void startRefreshWithTag(final int what) {
        // Requests five entries of the section's type sorted on column 1, with the request built
        // on 2 and a null second argument.
        QueryRequest request = new QueryRequest(2, null);
        request.setType(mReqType[what]);
        request.setSortColumn(1);
        // Rising sections sort with order 2 and falling ones with order 1; for example index 3
        // (type 8, false) gets order 1.
        request.setSortOrder(mRiseType[what] ? 2 : 1);
        request.setWantNum(5);
        request.setSimpleData(true);
        // The section index is the monitor tag, so stopRefreshWithTag(what) cancels exactly this
        // subscription; a failed result leaves the adapter's rows as they were.
        mMonitor.startMonitorRank(what, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    setData(what, result.getDataList());
                }
            }
        });
    }

    private void stopRefreshWithTag(int what) {
        mMonitor.stopMonitor(what);
    }

    private void setData(int what, List<StockItem> result) {
        // A null list keeps the old rows; otherwise the section's adapter rows are replaced by the
        // result.
        if (result != null) {
            mAdapter[what].setData(result);
        }
    }
}
