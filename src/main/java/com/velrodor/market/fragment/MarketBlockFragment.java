/*
 * Shows four collapsible block-ranking sections and keeps live data flowing only for the sections
 * that are expanded. A title view, a header row, a list and an adapter share each array index.
 * That index is also the tag given to bindContent and the QuoteMonitor token, so expanding a
 * section subscribes under it, collapsing stops it, and results return to the adapter at the same
 * index. Pull-to-refresh resubscribes every expanded section, and stopRefreshData stops all four
 * tokens. A row tap opens stock detail, and a title child click opens the full block list for that
 * section's block type.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketBlockListAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘板块的Fragment
 *
 */
public class MarketBlockFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener,
        MarketExpandableTitleView.ExpandListener {

    /**
     * These parallel arrays are indexed 0 to 3 in layout order.
     */
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;
    private MarketBlockListAdapter[] mAdapter;
    private View[] mListTitleView;
    private String[] mTitles;
    /**
     * The block type sent in each section's request and passed to gotoBlockList, in the same order
     * as the views.
     */
    private int[] mBlockType;

    private QuoteMonitor mMonitor;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_block_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_block_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The initView loop runs over mTitles, so this resource array has to have one entry for
        // each of the four sections.
        mTitles = getResources().getStringArray(R.array.up_market_block_titles);
    }

    @Override
    public void initView(View view) {
        // Created in initView, so the monitor lives as long as the view set it serves.
        mMonitor = new QuoteMonitor(getContext());

        mTitleView = new MarketExpandableTitleView[]{
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_all_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_concept_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_industry_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_region_rise_title)
        };

        mListTitleView = new View[]{
                view.findViewById(R.id.up_market_all_rise_list_title),
                view.findViewById(R.id.up_market_concept_rise_list_title),
                view.findViewById(R.id.up_market_industry_rise_list_title),
                view.findViewById(R.id.up_market_region_rise_list_title)
        };

        mListView = new MarketVFullyListView[]{
                (MarketVFullyListView) view.findViewById(R.id.up_market_all_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_concept_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_industry_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_region_rise_list)
        };

        // Each code pairs with the section at the same index: the first entry with the all-blocks
        // list, the last with the region list.
        mBlockType = new int[]{4, 2, 1, 3};

        mAdapter = new MarketBlockListAdapter[mListView.length];
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            mTitleView[i].bindContent(mListView[i], i, this);

            mAdapter[i] = new MarketBlockListAdapter(getContext());
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }

        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));
    }

    @Override
    public void startRefreshData(int fromType) {
        // When no section is expanded no request goes out and no callback will hide the refresh
        // indicator, so it is hidden here; otherwise each response hides it.
        boolean isEmpty = true;
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                isEmpty = false;
                startRefreshWithTag(i);
            }
        }
        if (isEmpty) {
            hidePullToRefreshView();
        }
    }

    @Override
    public void stopRefreshData() {
        // All four tokens are stopped, including those of sections that were never expanded.
        for (int i = 0; i < mTitleView.length; i++) {
            stopRefreshWithTag(i);
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> data, int position) {
        MarketNavigator.gotoStockDetail(getContext(), data, position);
    }

    @Override
    public void onExpandChanged(Object tag, boolean isExpand) {
        if (tag != null) {
            // The tag is the index given to bindContent, unboxed from Integer.
            int index = (int) tag;
            // The section's header row is shown only while its list is expanded and subscribed.
            if (isExpand) {
                startRefreshWithTag(index);
                mListTitleView[index].setVisibility(View.VISIBLE);
            } else {
                stopRefreshWithTag(index);
                mListTitleView[index].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int which) {
        if (tag != null) {
            int index = (int) tag;
            // Opens the full list for the section's block type, using the tag as an index into
            // mBlockType.
            MarketNavigator.gotoBlockList(getContext(), mBlockType[index]);
        }
    }

    /**
     * 通知启动获取数据
     *
     * @param index 列表序号，同时作为监控标识
     */
    private void startRefreshWithTag(final int index) {
        // Asks for the top six entries, sorted on column 1 with order 2, the order that
        // MarketBlockMoreFragment shows with the descending icon.
        QueryRequest request = new QueryRequest(0, null);
        request.setType(mBlockType[index]);
        request.setSortColumn(1);
        request.setSortOrder(2);
        request.setWantNum(6);
        request.setSimpleData(true);
        // The index is the subscription token, and stopRefreshWithTag passes the same value to
        // stopMonitor.
        mMonitor.subscribeBlock(index, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult queryResult) {
                // A failed response leaves the previous rows in place but still clears the refresh
                // indicator.
                if (queryResult.isSuccessful()) {
                    setData(index, queryResult.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    /**
     * 通知停止获取数据
     *
     * @param token 监控标识
     */
    private void stopRefreshWithTag(int token) {
        mMonitor.stopMonitor(token);
    }

    /**
     * 给某一个类型的列表设置值
     *
     * @param index 某一类型列表
     * @param list  要设置的值
     */
    private void setData(int index, List<StockItem> list) {
        // A null list is ignored, so the section keeps its previous rows.
        if (list != null) {
            mAdapter[index].setData(list);
        }
    }

}
