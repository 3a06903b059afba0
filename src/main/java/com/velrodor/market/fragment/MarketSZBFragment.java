/*
 * Shows a fixed row of quoted varieties above four collapsible rank sections, and keeps both
 * refreshed through one QuoteMonitor. onCreate builds the variety items and section titles from
 * resources. initView then creates the monitor and binds each title to its list and adapter, so it
 * must run before any refresh call. startRefreshData subscribes the variety row under TAG_VARIETY
 * and each expanded section under its own index 0 to 3, and stopRefreshData cancels all five tags.
 * Expanding or collapsing a title starts or stops only that section, and every result callback
 * hides the pull-to-refresh indicator.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketRiseFallListAdapter;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class MarketSZBFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {

    /**
     * Monitor tag for the variety row; set to 100 so it cannot collide with the section tags 0 to
     * 3 that startRefreshWithTag uses.
     */
    private static final int TAG_VARIETY = 100;

    private String[] mTitles;

    /**
     * Built from resources in onCreate; setVarietyData replaces entries in place with fresh
     * quotes. The click listener passes this same list on, so a column's tag must equal its
     * position here.
     */
    private ArrayList<StockItem> mVarietyDataList;
    private MarketHThreeChildView mVarietyContent;
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;
    /**
     * Rank request type per section, indexed in step with mTitleView, mListView and mAdapter.
     */
    private int[] mReqType;

    private MarketRiseFallListAdapter[] mAdapter;

    private QuoteMonitor mMonitor;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_szb_fragment_title);
    }
    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_szb_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set codes, codes and names come from three resource arrays; setVarietyData later finds
        // each item again by its code.
        mVarietyDataList = IndexListBuilder.buildList(getResources().getIntArray(R.array.up_market_szb_variety_setCodes), getResources().getStringArray(R.array.up_market_szb_variety_codes), getResources().getStringArray(R.array.up_market_szb_variety_names), 18);
        mTitles = getResources().getStringArray(R.array.up_market_szb_titles);
    }

    @Override
    public void initView(View view) {
        // Every start and stop call goes through this monitor, so it has to exist before
        // startRefreshData runs.
        mMonitor = new QuoteMonitor(getContext());

        initVarietyView(view);
        initListView(view);

        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));
    }

    private void initVarietyView(View view) {
        mVarietyContent = view.findViewById(R.id.up_market_variety_content);
        // Adds one column per variety; each column is tagged with its list index, which
        // mVarietyClickListener reads back.
        mVarietyContent.addColumns(mVarietyDataList.size(), true);

        for (int i = 0; i < mVarietyDataList.size(); i++) {
            mVarietyContent.setColumnText(i, 0, mVarietyDataList.get(i).name);
            mVarietyContent.setColumnTag(i, i, mVarietyClickListener);
        }
    }

    private View.OnClickListener mVarietyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in initVarietyView is this item's position in mVarietyDataList, so the
            // detail screen receives the whole list and the index of the tapped item.
            int index = (Integer) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mVarietyDataList, index);
        }
    };

    private void initListView(View view) {
        mTitleView = new MarketExpandableTitleView[] { view.findViewById(R.id.up_market_btb_rise_title),
                view.findViewById(R.id.up_market_ytf_rise_title),
                view.findViewById(R.id.up_market_rbb_rise_title),
                view.findViewById(R.id.up_market_ltb_rise_title) };

        mListView = new MarketVFullyListView[] { view.findViewById(R.id.up_market_btb_rise_list),
                view.findViewById(R.id.up_market_ytf_rise_list),
                view.findViewById(R.id.up_market_rbb_rise_list),
                view.findViewById(R.id.up_market_ltb_rise_list) };

        mReqType = new int[] { 22, 23, 24, 25 };

        mAdapter = new MarketRiseFallListAdapter[mListView.length];
        // Loops over mTitles, so the titles resource array must hold as many entries as there are
        // title and list views to fill every adapter slot.
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            mTitleView[i].setMoreIconVisibility(View.GONE);
            // Binds with i as the tag, which onExpandChanged casts back to pick the section to
            // start or stop.
            mTitleView[i].bindContent(mListView[i], i, this);

            mAdapter[i] = new MarketRiseFallListAdapter(getContext());
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }
    }

    @Override
    public void startRefreshData(int flag) {
        // The variety row is always refreshed, while collapsed sections stay unsubscribed until
        // their title is expanded.
        startRefreshVarietyData();
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                startRefreshWithTag(i);
            }
        }
    }

    @Override
    public void stopRefreshData() {
        // Stops all four section tags without checking expansion, so sections collapsed earlier
        // are stopped a second time as well.
        stopRefreshVarietyData();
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
            // The tag is the section index bound in initListView; expanding subscribes that
            // section and collapsing unsubscribes it.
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

    }

    private void startRefreshVarietyData() {
        QueryRequest request = new QueryRequest();
        request.setSimpleData(true);
        for (int i = 0; i < mVarietyDataList.size(); i++) {
            request.addStock(mVarietyDataList.get(i).setCode, mVarietyDataList.get(i).code);
        }
        // A failed result leaves the row as it was, but the pull-to-refresh indicator is still
        // hidden.
        mMonitor.startMonitorStockData(TAG_VARIETY, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    setVarietyData(result.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshVarietyData() {
        mMonitor.stopMonitor(TAG_VARIETY);
    }

    private void setVarietyData(List<StockItem> result) {
        if (result != null) {
            for (int i = 0; i < mVarietyDataList.size(); i++) {
                // Matched by code rather than position, so results may arrive in any order or miss
                // entries; unmatched columns keep their previous text.
                StockItem newStockItem = IndexListBuilder.findByCode(result, mVarietyDataList.get(i).code);
                if (newStockItem != null) {
                    mVarietyDataList.set(i, newStockItem);
                    mVarietyContent.setColumnText(i, 0, newStockItem.name);
                    // Column 0 holds the name, 1 the price, 2 the signed change and 3 the change
                    // ratio; only the price column is colored, based on changeValue.
                    mVarietyContent.setColumnText(i, 1, NumberFormatter.format(newStockItem.nowPrice, newStockItem.precision));
                    mVarietyContent.setColumnText(i, 2, NumberFormatter.formatSigned(newStockItem.changeValue, newStockItem.precision, true));
                    mVarietyContent.setColumnText(i, 3, ChangeColors.formatChangeRatio(newStockItem.changeRatio, newStockItem.changeValue));
                    mVarietyContent.setColumnTextColor(i, 1, newStockItem.changeValue);
                }
            }
        }
    }

    private void startRefreshWithTag(final int what) {
        // Each section asks for five entries of its type from mReqType, sorted on column 1 with
        // order 2; for example index 2 requests type 24.
        QueryRequest request = new QueryRequest(0, null);
        request.setType(mReqType[what]);
        request.setSortColumn(1);
        request.setSortOrder(2);
        request.setWantNum(5);
        request.setSimpleData(true);
        // The section index doubles as the monitor tag, so stopRefreshWithTag(what) cancels
        // exactly this subscription.
        mMonitor.startMonitorRank(what, request, new ResultCallback() {

            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    setData(what, result.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshWithTag(int what) {
        mMonitor.stopMonitor(what);
    }

    private void setData(int what, List<StockItem> result) {
        // A null list keeps the section's old rows; otherwise the adapter's rows are replaced by
        // the result.
        if (result != null) {
            mAdapter[what].setData(result);
        }
    }
}
