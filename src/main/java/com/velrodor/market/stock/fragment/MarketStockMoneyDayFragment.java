package com.velrodor.market.stock.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.NumberUtil;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.view.MarketStockMoneyBarView;
import com.velrodor.market.view.MarketStockMoneyPieView;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.ResultCallback;
import model2.Blank;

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
        mBarView.initResource(false);
    }

    @Override
    public void startRefreshData(int delay) {
        if (mData == null) {
            return;
        }

        QueryRequest moneyDayReq = new QueryRequest(mData.setCode, mData.code);
        moneyDayReq.setType(mMoneyType);
        MarketService.requestMoneyFlow(getContext(), moneyDayReq, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                mLoadingView.setVisibility(View.GONE);
                if (result.isSuccess()) {
                    mErrorView.setVisibility(View.GONE);

                    updateView(result.<Blank>getMoneyFlow());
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

    private void updateView(Blank bean) {
        // No flow when there is no bean or every in and out of the four order sizes is zero.
        double[] values = bean == null ? null : new double[] {bean.superLargeIn, bean.superLargeOut, bean.largeIn, bean.largeOut,
                bean.mediumIn, bean.mediumOut, bean.smallIn, bean.smallOut};
        if ((bean == null) || AppUtils.isZero(values)) {
            mContentView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            updateInOutView(bean);
            mPieView.setData(bean);

            // 各档流入流出都相等时不显示柱状图
            if (NumberUtil.isEqual(bean.superLargeIn, bean.superLargeOut) && NumberUtil.isEqual(bean.largeIn, bean.largeOut) &&
                NumberUtil.isEqual(bean.mediumIn, bean.mediumOut) && NumberUtil.isEqual(bean.smallIn, bean.smallOut)) {
                mBarView.setVisibility(View.GONE);
            } else {
                mBarView.setVisibility(View.VISIBLE);
                mBarView.setData(bean);
            }
        }
    }

    private void updateInOutView(Blank bean) {
        double mainIn = bean.superLargeIn + bean.largeIn;
        double otherIn = bean.mediumIn + bean.smallIn;
        double mainOut = bean.superLargeOut + bean.largeOut;
        double otherOut = bean.mediumOut + bean.smallOut;
        double netIn = mainIn - mainOut;

        mMainInView.setText(NumberFormatter.formatAmount(mainIn));
        mMainOutView.setText(NumberFormatter.formatAmount(mainOut));
        mMainNetInView.setText(NumberFormatter.formatAmount(netIn));
        mMainRatioView.setText(NumberFormatter.formatPercent(netIn * 2 / (mainIn + otherIn + mainOut + otherOut)));

        mMainNetInView.setTextColor(ColorUtils.getChangeColor(getContext(), netIn));
    }
}
