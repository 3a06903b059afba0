package com.velrodor.market.stock.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.Render;
import com.velrodor.market.view.render.MoneyTrendRender;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.List;

/**
 * 资金走势、历史走势
 */
public class MarketStockMoneyTrendFragment extends MarketBaseFragment {
    private MarketStockTrendView mTrendView;

    private QuoteMonitor mMonitor;
    private int mType = 100;
    private StockItem mOtherData;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_money_trend_fragment;
    }

    public static MarketStockMoneyTrendFragment instance(int type) {
        MarketStockMoneyTrendFragment fragment = new MarketStockMoneyTrendFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    @Override
    public void initView(View fragmentView) {
        if (mType == 102 || mType == 103) {
            mMonitor = new QuoteMonitor(getContext(), 60000);
        } else {
            mMonitor = new QuoteMonitor(getContext());
        }

        mTrendView = (MarketStockTrendView) fragmentView.findViewById(R.id.up_market_stock_money_trend_view);
        mTrendView.setRenders(new MoneyTrendRender(getContext(), mType, mTrendView), new Render[0]);
        mTrendView.setData(mData);

        int leftTextWidth = getResources().getDimensionPixelOffset(R.dimen.up_market_trend_view_left_text_width);
        int topTextHeight = getResources().getDimensionPixelOffset(R.dimen.up_market_trend_view_top_text_height);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.up_market_trend_view_margin_left);
        int rightTextWidth = 0;
        if (mType == 101) {
            rightTextWidth = leftTextWidth;
        }
        Rect rect = new Rect(leftTextWidth, topTextHeight, ScreenUtils.getScreenWidth(getContext()) - marginLeft * 2 - rightTextWidth,
            getResources().getDimensionPixelSize(R.dimen.up_market_stock_money_main_trend_view_height) - mTrendView.getPaddingBottom());
        mTrendView.setRenderRect(0, rect);
    }

    public void setOtherData(StockItem data) {
        mOtherData = data;
    }

    private boolean isHistory() {
        return mType == 101 || mType == 103;
    }

    @Override
    public void startRefreshData(int delay) {
        if (mData == null || mMonitor == null) {
            return;
        }

        QueryRequest req = new QueryRequest(mData.setCode, mData.code);
        if (isHistory()) {
            req.setType(1);
            req.setDays(mType == 103 ? 60 : 30);
        } else {
            req.setType(100);
        }
        mMonitor.startMoneyFlow(mType, req, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (!isAdded()) {
                    return;
                }
                if (result.isSuccess()) {
                    final List<com.velrodor.sdk.market.data.MoneyTrendData> list = result.getMoneyFlowList();
                    if (mOtherData != null) {
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        QueryRequest req = new QueryRequest(mOtherData.setCode, mOtherData.code);
                        if (isHistory()) {
                            req.setType(1);
                            req.setDays(mType == 103 ? 60 : 30);
                        } else {
                            req.setType(100);
                        }
                        MarketService.requestMoneyFlow(getContext(), req, new ResultCallback() {
                            @Override
                            public void onResult(QueryResult result) {
                                if (result.isSuccess()) {
                                    List<com.velrodor.sdk.market.data.MoneyTrendData> stockList = result.getMoneyFlowList();

                                    SparseArray<com.velrodor.sdk.market.data.MoneyTrendData> stockTrendArray = new SparseArray<>();
                                    for (com.velrodor.sdk.market.data.MoneyTrendData item : stockList) {
                                        stockTrendArray.put(item.time, item);
                                    }

                                    // 按时间点叠加关联证券的主力流入流出
                                    for (com.velrodor.sdk.market.data.MoneyTrendData trendItem : list) {
                                        com.velrodor.sdk.market.data.MoneyTrendData stockItem = stockTrendArray.get(trendItem.time);
                                        if (trendItem.flow == null || stockItem == null || stockItem.flow == null) {
                                            continue;
                                        }

                                        trendItem.flow.bigIn += stockItem.flow.bigIn;
                                        trendItem.flow.superIn += stockItem.flow.superIn;
                                        trendItem.flow.bigOut += stockItem.flow.bigOut;
                                        trendItem.flow.superOut += stockItem.flow.superOut;
                                    }
                                    mTrendView.setStockListData(list, list.size());
                                }
                            }
                        });
                    } else {
                        mTrendView.setStockListData(list, list == null ? 0 : list.size());
                    }
                }
            }
        });
    }

    @Override
    public void stopRefreshData() {
        mMonitor.stopMonitor(mType);
    }

    @Override
    public void setData(StockItem data) {
        super.setData(data);

        if (data == null) {
            return;
        }

        if (mTrendView != null) {
            mTrendView.setData(data);
        }
    }
}
