/*
 * Shows four collapsible futures sections, each a short ranked list fed by a live rank
 * subscription on one shared QuoteMonitor. initView pairs each title view with the list and
 * adapter at the same index and binds that index as the section's tag. Expanding a section starts
 * the subscription for that tag, collapsing it stops the subscription, and a pull-to-refresh
 * restarts every expanded section. Each response goes into the adapter at the tag's index, and
 * tapping a row or a title's child opens a detail screen through MarketNavigator.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketRiseFallListAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货Fragment
 */
public class MarketFutureFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {
    /**
     * The arrays from mTitleView to mReqType are parallel: index i describes one section, and i is
     * also the monitor tag for that section.
     */
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;
    private MarketRiseFallListAdapter[] mAdapter;
    private String[] mTitles;
    /**
     * Request type for each section, in the same order as the title views; onChildClick also
     * passes it on when it opens the full list.
     */
    private int[] mReqType;
    /**
     * One monitor serves every section, and its subscriptions are told apart by the int tag given
     * to startRankMonitor and stopMonitor.
     */
    private QuoteMonitor mMonitor;
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_future_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_future_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before initView, because initView loops over it; its order must match the
        // four title and list views.
        mTitles = getResources().getStringArray(R.array.up_market_future_titles);
    }

    @Override
    public void initView(View view) {
        mMonitor = new QuoteMonitor(getContext());
        mTitleView = new MarketExpandableTitleView[]{
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_zjs_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_sqs_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_dss_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_zss_rise_title),
        };
        mListView = new MarketVFullyListView[]{
                (MarketVFullyListView) view.findViewById(R.id.up_market_zjs_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_sqs_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_dss_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_zss_rise_list),
        };
        mReqType = new int[]{
                10,
                11,
                12,
                13,
        };
        mAdapter = new MarketRiseFallListAdapter[mListView.length];
        // The loop length comes from the titles resource, and index i binds title i, list i with
        // tag i, a new adapter i and, later, request type i together.
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            mTitleView[i].bindContent(mListView[i], i, this);
            mAdapter[i] = new MarketRiseFallListAdapter(getContext());
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }
        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));
    }

    @Override
    public void startRefreshData(int type) {
        // When no section is expanded, no request runs and so no callback would hide the
        // pull-to-refresh indicator; the indicator is hidden directly instead.
        boolean hasExpandedView = false;
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                hasExpandedView = true;
                startRefreshWithTag(i);
            }
        }
        if (!hasExpandedView) {
            hidePullToRefreshView();
        }
    }

    @Override
    public void stopRefreshData() {
        // Stops all four tags whatever their expand state, including tags that were never started.
        for (int i = 0; i < mTitleView.length; i++) {
            stopRefreshWithTag(i);
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> list, int position) {
        MarketNavigator.startStockActivity(getContext(), list, position);
    }

    @Override
    public void onExpandChanged(Object tag, boolean expand) {
        // A null tag is ignored; otherwise the tag must unbox to one of the section indices bound
        // in initView, because it selects the request type.
        if (tag != null) {
            int position = (int) tag;
            if (expand) {
                startRefreshWithTag(position);
            } else {
                stopRefreshWithTag(position);
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int type) {
        if (tag != null) {
            int position = (int) tag;
            // Always passes true as the rise flag, which matches the single sort order that
            // startRefreshWithTag uses for every section.
            MarketNavigator.startRiseFallActivity(getContext(), true, mReqType[position], mTitles[position]);
        }
    }

    private void startRefreshWithTag(final int tag) {
        // Every section asks for the same ranking, sorted on column 1 in order 2, with 5 items and
        // simple data; only the request type differs, for example 12 for section 2.
        QueryRequest request = new QueryRequest(0, null);
        request.setType(mReqType[tag]);
        request.setSortColumn(1);
        request.setSortOrder(2);
        request.setWantNum(5);
        request.setSimpleData(true);
        mMonitor.startRankMonitor(tag, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                // A failed result leaves the previous rows in place, but the indicator is hidden
                // in either case.
                if (result.isSuccessful()) {
                    setData(tag, result.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshWithTag(int tag) {
        mMonitor.stopMonitor(tag);
    }

    private void setData(int tag, List<StockItem> list) {
        // A null list is ignored, so the adapter keeps its last data.
        if (list != null) {
            mAdapter[tag].setData(list);
        }
    }
}
