package com.velrodor.market.stock.fragment;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.sdk.market.StockItem;

/**
 * 概况界面
 */
public class MarketStockShjSummaryFragment extends MarketBaseFragment {
    private TextView[] mTvTitles = new TextView[14];
    private TextView[] mTvValues = new TextView[14];

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(MarketResources.string.up_market_stock_factor_tab_gs);
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_stock_shj_summary_fragment;
    }

    @Override
    public void initView(View view) {
        mTvTitles[0] = (TextView) view.findViewById(MarketResources.id.up_market_title_1);
        mTvTitles[1] = (TextView) view.findViewById(MarketResources.id.up_market_title_2);
        mTvTitles[2] = (TextView) view.findViewById(MarketResources.id.up_market_title_3);
        mTvTitles[3] = (TextView) view.findViewById(MarketResources.id.up_market_title_4);
        mTvTitles[4] = (TextView) view.findViewById(MarketResources.id.up_market_title_5);
        mTvTitles[5] = (TextView) view.findViewById(MarketResources.id.up_market_title_6);
        mTvTitles[6] = (TextView) view.findViewById(MarketResources.id.up_market_title_7);
        mTvTitles[7] = (TextView) view.findViewById(MarketResources.id.up_market_title_8);
        mTvTitles[8] = (TextView) view.findViewById(MarketResources.id.up_market_title_9);
        mTvTitles[9] = (TextView) view.findViewById(MarketResources.id.up_market_title_10);
        mTvTitles[10] = (TextView) view.findViewById(MarketResources.id.up_market_title_11);
        mTvTitles[11] = (TextView) view.findViewById(MarketResources.id.up_market_title_12);
        mTvTitles[12] = (TextView) view.findViewById(MarketResources.id.up_market_title_13);
        mTvTitles[13] = (TextView) view.findViewById(MarketResources.id.up_market_title_14);

        mTvValues[0] = (TextView) view.findViewById(MarketResources.id.up_market_value_1);
        mTvValues[1] = (TextView) view.findViewById(MarketResources.id.up_market_value_2);
        mTvValues[2] = (TextView) view.findViewById(MarketResources.id.up_market_value_3);
        mTvValues[3] = (TextView) view.findViewById(MarketResources.id.up_market_value_4);
        mTvValues[4] = (TextView) view.findViewById(MarketResources.id.up_market_value_5);
        mTvValues[5] = (TextView) view.findViewById(MarketResources.id.up_market_value_6);
        mTvValues[6] = (TextView) view.findViewById(MarketResources.id.up_market_value_7);
        mTvValues[7] = (TextView) view.findViewById(MarketResources.id.up_market_value_8);
        mTvValues[8] = (TextView) view.findViewById(MarketResources.id.up_market_value_9);
        mTvValues[9] = (TextView) view.findViewById(MarketResources.id.up_market_value_10);
        mTvValues[10] = (TextView) view.findViewById(MarketResources.id.up_market_value_11);
        mTvValues[11] = (TextView) view.findViewById(MarketResources.id.up_market_value_12);
        mTvValues[12] = (TextView) view.findViewById(MarketResources.id.up_market_value_13);
        mTvValues[13] = (TextView) view.findViewById(MarketResources.id.up_market_value_14);
    }

    @Override
    public void initWithData(View view, @NonNull StockItem data) {
        String[] titles = getResources().getStringArray(MarketResources.array.up_market_stock_summary_shj_titles);
        for (int i = 0; i < mTvTitles.length; i++) {
            mTvTitles[i].setText(titles[i]);
        }
        String[] values;
        if ("".equals(data.code)) {
            values = getResources().getStringArray(MarketResources.array.up_market_stock_summary_shj_values_1);
        } else if ("".equals(data.code)) {
            values = getResources().getStringArray(MarketResources.array.up_market_stock_summary_shj_values_2);
        } else if ("".equals(data.code)) {
            values = getResources().getStringArray(MarketResources.array.up_market_stock_summary_shj_values_3);
        } else {
            return;
        }

        for (int i = 0; i < mTvValues.length; i++) {
            if (i == 0) {
                mTvValues[i].setText(data.name);
            } else {
                mTvValues[i].setText(values[i]);
            }
        }
    }

    @Override
    public void startRefreshData(int reason) {
    }

    @Override
    public void stopRefreshData() {
    }
}
