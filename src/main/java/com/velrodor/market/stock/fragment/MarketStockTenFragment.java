/*
 * Shows a buy and sell depth view for a stock: counts, average prices and total volumes for each
 * side, plus one row per title built from string arrays. initView inflates the rows and, after
 * layout, scrolls near the end of the sell block. initWithData and later setData calls both go
 * through updateView, which fills the summary and then each row from the tenData price and volume
 * arrays. Sell rows are filled in reverse index order. A click on the thousand button opens
 * MarketNavigator's thousand trade page for the current stock.
 */
package com.velrodor.market.stock.fragment;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.stock.MarketStockBaseFragment;
import com.velrodor.sdk.market.StockItem;

public class MarketStockTenFragment extends MarketBaseFragment implements View.OnClickListener {
    private TextView mBuyNum;
    private TextView mSellNum;
    private TextView mBuyPrice;
    private TextView mSellPrice;
    private TextView mBuyVol;
    private TextView mSellVol;

    private LinearLayout mSellContent;
    private LinearLayout mBuyContent;

    /**
     * Pushes fresh data into the rows at once when the view already exists; before that, only the
     * base class stores it and initWithData does the first fill.
     */
    @Override
    public void setData(StockItem data) {
        super.setData(data);
        if (data != null && mRootView != null) {
            updateView(data);
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_ten_fragment;
    }

    @Override
    public void initView(View view) {
        mBuyNum = (TextView) view.findViewById(R.id.up_market_stock_buy_num);
        mSellNum = (TextView) view.findViewById(R.id.up_market_stock_sell_num);
        mBuyPrice = (TextView) view.findViewById(R.id.up_market_stock_buy_price);
        mSellPrice = (TextView) view.findViewById(R.id.up_market_stock_sell_price);
        mBuyVol = (TextView) view.findViewById(R.id.up_market_stock_buy_vol);
        mSellVol = (TextView) view.findViewById(R.id.up_market_stock_sell_vol);

        mSellContent = (LinearLayout) view.findViewById(R.id.up_market_stock_trade_sell);
        mBuyContent = (LinearLayout) view.findViewById(R.id.up_market_stock_trade_buy);
        view.findViewById(R.id.up_market_view_thousand).setOnClickListener(this);
        // initContentView compares its parent with mSellContent, so both containers must be
        // assigned before these calls.
        initContentView(mSellContent);
        initContentView(mBuyContent);

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.up_market_scroll_view);
        // Posted so it runs after layout, when the sell block's bottom is known; the context check
        // skips it if the fragment was detached meanwhile.
        view.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    int oneHeight = getResources().getDimensionPixelSize(R.dimen.up_market_stock_ten_item_height);
                    // The viewport top lands 7.12 row heights above the end of the sell block:
                    // with 40 px rows that is (int) 284.8 = 284 px, so about seven sell rows show
                    // above that point.
                    int height = (int) (7.12 * oneHeight);
                    scrollView.scrollTo(0, mSellContent.getBottom() - height);
                }
            }
        });

        MarketStockBaseFragment.disallowPullToRefreshView(this, scrollView);
    }

    /**
     * Inflates one row per title, so the title array length fixes how many rows updateContentView
     * later fills.
     */
    private void initContentView(ViewGroup parent) {
        String[] titles;
        if (parent == mSellContent) {
            titles = getResources().getStringArray(R.array.up_market_stock_ten_sell_titles);
        } else {
            titles = getResources().getStringArray(R.array.up_market_stock_ten_buy_titles);
        }
        for (String title : titles) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.up_market_stock_ten_item, parent, false);
            TextView titleTv = (TextView) view.findViewById(R.id.up_market_stock_trade_title);
            titleTv.setText(title);
            parent.addView(view);
        }
    }

    @Override
    public void initWithData(View view, @NonNull StockItem data) {
        // The thousand button and its divider are made visible only for set code 0; for other
        // codes they keep whatever visibility they already have.
        if (data.setCode == 0) {
            view.findViewById(R.id.up_market_view_thousand).setVisibility(View.VISIBLE);
            view.findViewById(R.id.up_market_view_thousand_divider).setVisibility(View.VISIBLE);
        }
        updateView(data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.up_market_view_thousand) {
            MarketNavigator.gotoThousandTrade(getContext(), mData);
        }
    }

    @Override
    public void startRefreshData(int type) {
    }

    @Override
    public void stopRefreshData() {
    }

    private void updateView(@NonNull StockItem data) {
        // Without tenData nothing is changed, so the values shown last stay on screen.
        if (data.tenData != null) {
            mBuyNum.setText(NumberFormatter.formatVolume(data.tenData.buyNum));
            mSellNum.setText(NumberFormatter.formatVolume(data.tenData.sellNum));

            mBuyPrice.setText(ColorUtils.formatPrice(data.tenData.buyAvgPrice, data.precise));
            mSellPrice.setText(ColorUtils.formatPrice(data.tenData.sellAvgPrice, data.precise));

            mBuyVol.setText(NumberFormatter.formatVolume(data.tenData.buyTotalVolume));
            mSellVol.setText(NumberFormatter.formatVolume(data.tenData.sellTotalVolume));

            // Average prices are colored by comparing them with the previous close price.
            mBuyPrice.setTextColor(ChangeColors.getTextColor(getContext(), data.tenData.buyAvgPrice, data.preClosePrice));
            mSellPrice.setTextColor(ChangeColors.getTextColor(getContext(), data.tenData.sellAvgPrice, data.preClosePrice));

            updateContentView(mSellContent, data);
            updateContentView(mBuyContent, data);
        }
    }

    /**
     * Fills each row's price and volume from the side's arrays, matching row position to array
     * index.
     */
    private void updateContentView(ViewGroup parent, @NonNull StockItem data) {
        double[] prices;
        long[] vols;
        if (parent == mSellContent) {
            prices = data.tenData.sellPrices;
            vols = data.tenData.sellVolumes;
        } else {
            prices = data.tenData.buyPrices;
            vols = data.tenData.buyVolumes;
        }

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            TextView priceTv = (TextView) view.findViewById(R.id.up_market_stock_trade_price);
            TextView volTv = (TextView) view.findViewById(R.id.up_market_stock_trade_vol);
            int index = i;
            // Sell rows are listed in reverse level order
            if (parent == mSellContent) {
                // With 5 rows, row 0 shows index 4 and row 4 shows index 0, so index 0 sits at the
                // bottom of the sell block.
                index = count - 1 - i;
            }
            // A missing array, an index past its end or a zero price shows a dash in the default
            // color, so arrays shorter than the row count leave the extra rows blank.
            if (prices == null || index >= prices.length || prices[index] == 0) {
                priceTv.setText("--");
                priceTv.setTextColor(ColorUtils.getDefaultColor(getContext()));
            } else {
                priceTv.setText(NumberFormatter.formatPrice(prices[index], data.precise));
                priceTv.setTextColor(ColorUtils.getChangeColor(getContext(), prices[index], data.preClosePrice));
            }

            // Volumes follow the same rule, but their color is left unchanged.
            if (vols == null || index >= vols.length || vols[index] == 0) {
                volTv.setText("--");
            } else {
                volTv.setText(NumberFormatter.formatVolume((double) vols[index]));
            }
        }
    }
}
