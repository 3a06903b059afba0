/*
 * Shows the five-level order book for the current stock as sell rows above buy rows. initView
 * creates the rows once, one per title in the sell and buy string arrays. The first fill comes
 * from initWithData; after the fragment has started, setData refreshes the rows and, if the stock
 * category changed, rechecks the ten-level entrance. Prices and volumes come only from the item's
 * orderBook. The refresh methods are empty, so new data arrives only through setData. Tapping the
 * ten-level entrance opens a fixed web page and records an analytics event.
 */
package com.velrodor.market.stock.fragment;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.AccountHelper;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.PageLauncher;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

/**
 * 五档图的基本Fragment
 */
public class MarketStockFiveFragment extends MarketBaseFragment implements View.OnClickListener {
    /**
     * The entrance is shown or hidden from the L2 permission and the stock category; tapping it
     * opens a web page.
     */
    private View mTenEntrance;
    private LinearLayout mSellContent;
    private LinearLayout mBuyContent;

    @Override
    public void setData(StockItem stockItem) {
        // Reads the old category before super.setData replaces mData; when there was no previous
        // data it is 0.
        int lastStockType = 0;
        if (mData != null) {
            lastStockType = mData.category;
        }
        super.setData(stockItem);
        // Rows are redrawn only once the fragment has started. Entrance visibility is rechecked
        // only when the category changes: 3 to 3 skips it, 3 to 5 reruns it.
        if (stockItem != null && mIsStarted) {
            if (stockItem.category != lastStockType) {
                setTenEntranceVisibility(stockItem);
            }
            updateView(stockItem);
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_stock_five_fragment;
    }

    @Override
    public void initView(View rootView) {
        mTenEntrance = rootView.findViewById(R.id.up_market_stock_view_ten);
        mSellContent = rootView.findViewById(R.id.up_market_stock_trade_sell);
        mBuyContent = rootView.findViewById(R.id.up_market_stock_trade_buy);

        mTenEntrance.setOnClickListener(this);
        initContentView(mSellContent);
        initContentView(mBuyContent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.up_market_stock_view_ten) {
            // Opens a fixed page through PageLauncher and then records the tap with EventTracker.
            PageLauncher.openUrl(getContext(), "https://auth.example/check/auth.html?project=l2");
            EventTracker.trackEvent("1016036");
        }
    }

    /**
     * Empty, because data is pushed in through setData rather than fetched.
     */
    @Override
    public void startRefreshData(int type) {
    }

    @Override
    public void stopRefreshData() {
    }

    private void initContentView(ViewGroup contentView) {
        String[] titles;
        // The container is compared by reference to choose sell or buy titles.
        if (contentView == mSellContent) {
            titles = getResources().getStringArray(R.array.up_market_stock_five_sell_titles);
        } else {
            titles = getResources().getStringArray(R.array.up_market_stock_five_buy_titles);
        }
        for (String title : titles) {
            // The row is inflated with attachToRoot false so it takes its layout params from
            // contentView, then added explicitly. The number of titles sets how many levels
            // updateContentView fills.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.up_market_stock_five_item, contentView, false);
            TextView titleView = itemView.findViewById(R.id.up_market_stock_trade_title);
            titleView.setText(title);
            contentView.addView(itemView);
        }
    }

    @Override
    public void initWithData(View rootView, @NonNull StockItem stockItem) {
        setTenEntranceVisibility(stockItem);
        updateView(stockItem);
    }

    private void setTenEntranceVisibility(StockItem stockItem) {
        // Users with L2 permission keep whatever visibility the entrance already has.
        if (!AccountHelper.hasL2Permission(getContext())) {
            if (ChangeColors.isLevel2Supported(stockItem.category)) {
                mTenEntrance.setVisibility(View.VISIBLE);
            } else {
                mTenEntrance.setVisibility(View.GONE);
            }
        }
    }

    private void updateView(@NonNull StockItem stockItem) {
        // With no orderBook, the rows keep their previous text.
        if (stockItem.orderBook != null) {
            updateContentView(mSellContent, stockItem);
            updateContentView(mBuyContent, stockItem);
        }
    }

    private void updateContentView(ViewGroup contentView, @NonNull StockItem stockItem) {
        double[] price;
        long[] vol;
        if (contentView == mSellContent) {
            price = stockItem.orderBook.sellPrices;
            vol = stockItem.orderBook.sellVolumes;
        } else {
            price = stockItem.orderBook.buyPrices;
            vol = stockItem.orderBook.buyVolumes;
        }
        // The loop follows the row count, not the array lengths, so missing or short arrays leave
        // "--" in the remaining rows.
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = contentView.getChildAt(i);
            TextView priceView = childView.findViewById(R.id.up_market_stock_trade_price);
            TextView volView = childView.findViewById(R.id.up_market_stock_trade_vol);
            int index = i;
            // sell rows are listed in reverse order
            if (contentView == mSellContent) {
                // With 5 rows, row 0 shows index 4 and row 4 shows index 0.
                index = childCount - 1 - index;
            }
            // A zero price counts as missing, the same as a null array or an index past its end.
            if (price != null && index < price.length && price[index] != 0) {
                priceView.setText(NumberFormatter.formatPrice(price[index], stockItem.precision));
                int color;
                // The up/down color compares against referencePrice when setCode is 8 or category
                // is 13, and against the previous close otherwise.
                if (stockItem.setCode == 8 || stockItem.category == 13) {
                    color = ColorUtils.getChangeColor(getContext(), price[index], stockItem.referencePrice);
                } else {
                    color = ColorUtils.getChangeColor(getContext(), price[index], stockItem.preClosePrice);
                }
                priceView.setTextColor(color);
            } else {
                priceView.setText("--");
                priceView.setTextColor(ColorUtils.getDefaultColor(getContext()));
            }
            // A volume shows "--" on the same terms: a null array, an index past its end, or a
            // zero value.
            if (vol != null && index < vol.length && vol[index] != 0) {
                volView.setText(NumberFormatter.formatNumber(vol[index]));
            } else {
                volView.setText("--");
            }
        }
    }
}
