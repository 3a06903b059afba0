package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketGlobalListAdapter;
import com.velrodor.market.adapter.MarketRiseFallListAdapter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 上海金界面
 */

public class MarketSHJFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener,
        MarketExpandableTitleView.ExpandListener {

    private static final int TAG_VARIETY = 0;
    private static final int TAG_COMMON_INDEX = 1;
    private static final int TAG_WORLD_GOLD = 2;

    private QuoteMonitor mMonitor;

    private MarketHThreeChildView mVarietyContent;
    private ArrayList<StockItem> mVarietyDataList;

    private MarketExpandableTitleView mCommonIndexTitle;
    private MarketVFullyListView mCommonIndexListView;
    private MarketGlobalListAdapter mCommonIndexAdapter;
    private int[] mCommonIndexIcons;
    private String[] mCommonIndexNames;
    private String[] mCommonIndexCodes;
    private int[] mCommonIndexSetCodes;

    private MarketExpandableTitleView mWorldGoldTitle;
    private MarketVFullyListView mWorldGoldListView;
    private MarketRiseFallListAdapter mWorldGoldAdapter;

    private View.OnClickListener mVarietyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mVarietyDataList, index);
        }
    };

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(MarketResources.string.up_market_shj_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_shj_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVarietyDataList = new ArrayList<>(IndexListBuilder.buildStockList(8, getResources().getStringArray(MarketResources.array.up_market_shj_variety_codes),
                getResources().getStringArray(MarketResources.array.up_market_shj_variety_names)));
        //common Index data
        mCommonIndexIcons = new int[]{MarketResources.drawable.up_market_global_au, MarketResources.drawable.up_market_global_oil};
        mCommonIndexNames = getResources().getStringArray(MarketResources.array.up_market_shj_common_index_names);
        mCommonIndexSetCodes = getResources().getIntArray(MarketResources.array.up_market_shj_common_index_setCodes);
        mCommonIndexCodes = getResources().getStringArray(MarketResources.array.up_market_shj_common_index_codes);

    }

    @Override
    public void initView(View view) {
        mMonitor = new QuoteMonitor(getContext());
        initVarietyView(view);
        initCommonIndexView(view);
        initWorldGoldView(view);

        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(MarketResources.id.up_market_pull_refresh_view));
    }

    private void initVarietyView(View view) {
        mVarietyContent = (MarketHThreeChildView) view.findViewById(MarketResources.id.up_market_variety_content);
        mVarietyContent.addColumns(mVarietyDataList.size(), true);
        for (int i = 0; i < mVarietyDataList.size(); i++) {
            mVarietyContent.setColumnText(i, 0, mVarietyDataList.get(i).name);
            mVarietyContent.setColumnTag(i, Integer.valueOf(i), mVarietyClickListener);
        }
    }

    private void initCommonIndexView(View view) {
        mCommonIndexTitle = (MarketExpandableTitleView) view.findViewById(MarketResources.id.up_market_common_index_title);
        mCommonIndexListView = (MarketVFullyListView) view.findViewById(MarketResources.id.up_market_common_index_list);
        mCommonIndexTitle.setTitle(getResources().getString(MarketResources.string.up_market_common_index));
        mCommonIndexTitle.setMoreIconVisibility(View.GONE);
        mCommonIndexTitle.bindContent(mCommonIndexListView, TAG_COMMON_INDEX, this);


        mCommonIndexAdapter = new MarketGlobalListAdapter(getContext(), mCommonIndexIcons, getOrderedCommonIndexData());
        mCommonIndexAdapter.setOnItemClickListener(this);
        mCommonIndexListView.setAdapter(mCommonIndexAdapter);
    }

    private void initWorldGoldView(View view) {
        mWorldGoldTitle = (MarketExpandableTitleView) view.findViewById(MarketResources.id.up_market_world_gold_title);
        mWorldGoldListView = (MarketVFullyListView) view.findViewById(MarketResources.id.up_market_world_gold_list);
        mWorldGoldTitle.setTitle(getResources().getString(MarketResources.string.up_market_world_gold));
        mWorldGoldTitle.setMoreIconVisibility(View.GONE);
        mWorldGoldTitle.bindContent(mWorldGoldListView, TAG_WORLD_GOLD, this);

        mWorldGoldAdapter = new MarketRiseFallListAdapter(getContext());
        mWorldGoldAdapter.setOnItemClickListener(this);
        mWorldGoldListView.setAdapter(mWorldGoldAdapter);
    }


    @Override
    public void startRefreshData(int index) {
        startRefreshVarietyData();
        if (mCommonIndexTitle.isExpanded()) {
            startRefreshCommonIndexData();
        }
        if (mWorldGoldTitle.isExpanded()) {
            startRefreshWorldGoldData();
        }
    }

    @Override
    public void stopRefreshData() {
        stopRefreshVarietyData();
        stopRefreshCommonIndexData();
        stopRefreshWorldGoldData();
    }

    @Override
    public void onItemClick(ArrayList<StockItem> dataList, int index) {
        MarketNavigator.gotoStockDetail(getContext(), dataList, index);
    }

    @Override
    public void onChildClick(Object tag, int index) {

    }

    @Override
    public void onExpandChanged(Object tag, boolean isExpand) {
        if (tag != null) {
            int tagInt = (Integer) tag;
            if (isExpand) {
                if (tagInt == TAG_COMMON_INDEX) {
                    startRefreshCommonIndexData();
                } else if (tagInt == TAG_WORLD_GOLD) {
                    startRefreshWorldGoldData();
                }
            } else {
                if (tagInt == TAG_COMMON_INDEX) {
                    stopRefreshCommonIndexData();
                } else if (tagInt == TAG_WORLD_GOLD) {
                    stopRefreshWorldGoldData();
                }
            }
        }

    }

    private List<StockItem> getOrderedCommonIndexData() {
        List<StockItem> result = new ArrayList<>(mCommonIndexIcons.length);
        for (int i = 0; i < mCommonIndexIcons.length; i++) {
            StockItem item = new StockItem();
            item.name = mCommonIndexNames[i];
            item.setCode = mCommonIndexSetCodes[i];
            item.code = mCommonIndexCodes[i];
            result.add(item);
        }
        return result;
    }

    private void startRefreshVarietyData() {
        QueryRequest request = new QueryRequest();
        for (int i = 0; i < mVarietyDataList.size(); i++) {
            request.addStock(8, mVarietyDataList.get(i).code);
        }
        mMonitor.startQuote(TAG_VARIETY, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult queryResult) {
                if (queryResult.isSuccessful()) {
                    setVarietyData(queryResult.getStockList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshVarietyData() {
        mMonitor.stop(TAG_VARIETY);
    }

    private void setVarietyData(List<StockItem> data) {
        if (data != null) {
            for (int i = 0; i < mVarietyDataList.size(); i++) {
                StockItem item = mVarietyDataList.get(i);
                StockItem other = IndexListBuilder.findStock(data, item.code);
                if (other != null) {
                    mVarietyDataList.set(i, other);
                    mVarietyContent.setColumnText(i, 0, other.name);
                    mVarietyContent.setColumnText(i, 1, NumberFormatter.formatNumber(other.nowPrice, other.precision));
                    mVarietyContent.setColumnText(i, 2, NumberFormatter.formatNumber(other.change, other.precision, true));
                    mVarietyContent.setColumnText(i, 3, ChangeColors.formatChangeRatio(other.changeRatio, other.change));
                    //change color
                    mVarietyContent.setColumnTextColor(i, 1, other.change);
                }
            }
        }
    }

    private void startRefreshCommonIndexData() {
        QueryRequest request = new QueryRequest();
        int length = mCommonIndexCodes.length;
        for (int i = 0; i < length; i++) {
            request.addStock(mCommonIndexSetCodes[i], mCommonIndexCodes[i]);
        }
        mMonitor.startQuote(TAG_COMMON_INDEX, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult queryResult) {
                if (queryResult.isSuccessful()) {
                    mCommonIndexAdapter.setData(queryResult.getStockList());
                }
                if (mCommonIndexAdapter.getItemCount() == 0) {
                    mCommonIndexAdapter.showOrderedData();
                }
            }
        });
    }

    private void stopRefreshCommonIndexData() {
        mMonitor.stop(TAG_COMMON_INDEX);
    }

    private void startRefreshWorldGoldData() {
        QueryRequest request = new QueryRequest(9, null);
        request.setType(9);
        request.setSortColumn(1);
        request.setSortType(2);
        request.setWantCount(10);
        request.setSimpleData(true);
        mMonitor.startRank(TAG_WORLD_GOLD, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult queryResult) {
                if (queryResult.isSuccessful()) {
                    mWorldGoldAdapter.setData(queryResult.getStockList());
                }
            }
        });
    }

    private void stopRefreshWorldGoldData() {
        mMonitor.stop(TAG_WORLD_GOLD);
    }
}
