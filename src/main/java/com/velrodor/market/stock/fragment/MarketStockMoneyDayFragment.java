package com.velrodor.market.stock.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.utils.FormatUtil;
import com.velrodor.common.utils.NumberUtil;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.view.MarketStockMoneyBarView;
import com.velrodor.market.view.MarketStockMoneyPieView;
import com.velrodor.sdk.market.data.MoneyFlowData;
import com.velrodor.sdk.market.MarketCallback;
import com.velrodor.sdk.market.MarketManager;
import com.velrodor.sdk.market.MarketRequest;
import com.velrodor.sdk.market.MarketResponse;

public class MarketStockMoneyDayFragment extends MarketBaseFragment {
    private View mContentView;
    private View mEmptyView;
    private UPEmptyView mErrorView;
    private View mLoadingView;

    private TextView mMainInView;
    private TextView mMainOutView;
    private TextView mMainNetInView;
    private TextView mMainRatioView;
    private MarketStockMoneyPieView mPieView;
    private MarketStockMoneyBarView mBarView;

    private int mMoneyType = 1;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_money_sub_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMoneyType = getArguments().getInt("type");
        }
    }

    @Override
    public void initView(View fragmentView) {
        mContentView = fragmentView.findViewById(R.id.up_market_content_view);
        mEmptyView = fragmentView.findViewById(R.id.up_market_empty_view);
        mErrorView = (UPEmptyView) fragmentView.findViewById(R.id.up_market_error_view);
        mLoadingView = fragmentView.findViewById(R.id.up_market_loading_view);

        mMainInView = (TextView) fragmentView.findViewById(R.id.up_market_main_in);
        mMainOutView = (TextView) fragmentView.findViewById(R.id.up_market_main_out);
        mMainNetInView = (TextView) fragmentView.findViewById(R.id.up_market_main_net_in);
        mMainRatioView = (TextView) fragmentView.findViewById(R.id.up_market_main_ratio);
        mPieView = (MarketStockMoneyPieView) fragmentView.findViewById(R.id.up_market_pie_view);
        mBarView = (MarketStockMoneyBarView) fragmentView.findViewById(R.id.up_market_bar_view);

        mErrorView.setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);

                startRefreshData(0);
            }
        });
        mBarView.setInteractive(false);
    }

    @Override
    public void startRefreshData(int delay) {
        if (mData == null) {
            return;
        }

        MarketRequest moneyDayReq = new MarketRequest(mData.marketCode, mData.stockCode);
        moneyDayReq.setType(mMoneyType);
        MarketManager.queryMoneyDay(getContext(), moneyDayReq, new MarketCallback() {
            @Override
            public void onResult(MarketResponse result) {
                mLoadingView.setVisibility(View.GONE);
                if (result.isSuccess()) {
                    mErrorView.setVisibility(View.GONE);

                    updateView(result.getFlowData());
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void stopRefreshData() {
    }

    private void showErrorView() {
        if (mContentView.getVisibility() != View.VISIBLE && mEmptyView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void updateView(MoneyFlowData bean) {
        double[] values = new double[] {};
        if ((bean == null) || NumberUtil.isEmptyArray(values)) {
            mContentView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            updateInOutView(bean);
            mPieView.setData(bean);

            // 各档流入流出都相等时不显示柱状图
            if (NumberUtil.isEqual(bean.superIn, bean.superOut) && NumberUtil.isEqual(bean.bigIn, bean.bigOut) &&
                NumberUtil.isEqual(bean.midIn, bean.midOut) && NumberUtil.isEqual(bean.smallIn, bean.smallOut)) {
                mBarView.setVisibility(View.GONE);
            } else {
                mBarView.setVisibility(View.VISIBLE);
                mBarView.setData(bean);
            }
        }
    }

    private void updateInOutView(MoneyFlowData bean) {
        double mainIn = bean.superIn + bean.bigIn;
        double otherIn = bean.midIn + bean.smallIn;
        double mainOut = bean.superOut + bean.bigOut;
        double otherOut = bean.midOut + bean.smallOut;
        double netIn = mainIn - mainOut;

        mMainInView.setText(FormatUtil.formatAmount(mainIn));
        mMainOutView.setText(FormatUtil.formatAmount(mainOut));
        mMainNetInView.setText(FormatUtil.formatAmount(netIn));
        mMainRatioView.setText(FormatUtil.formatPercent(netIn * 2 / (mainIn + otherIn + mainOut + otherOut)));

        mMainNetInView.setTextColor(com.velrodor.common.utils.ColorUtil.getValueColor(getContext(), netIn));
    }
}
