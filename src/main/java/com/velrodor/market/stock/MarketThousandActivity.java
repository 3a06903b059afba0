/*
 * Shows a stock's buy entries on the left and sell entries on the right, paired by index into
 * ranked rows. onCreate finishes when the "data" extra holds no stock; otherwise it sets up the
 * views and then resolves the volume unit. onStart sends the order request each time the screen
 * becomes visible, and onStop cancels it by the same request id. A successful reply rebuilds the
 * adapter's rows, and RowHolder divides volumes by volumeUnit and colors prices against the
 * previous close.
 */
package com.velrodor.market.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodor.common.BaseActivity;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.Balance;
import model2.StockBase;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;

public class MarketThousandActivity extends BaseActivity implements View.OnClickListener {
    private StockData shareInfo;

    private int largeTextSize, smallTextSize, rowPadding;
    private RowAdapter adapter;

    private MarketRequester requester;

    /**
     * Divisor for both volume columns. It is always positive after loadUnit, and it is taken from
     * the extra's lot size, then the fetched stock's lot size, then 100.
     */
    private int volumeUnit;
    private ListView listView;

    /**
     * Example: the extra has lotSize 0 and the fetched base has 500, so volumeUnit is 500. If both
     * are 0 or the fetch returns null, it falls back to 100.
     */
    private void loadUnit() {
        if (shareInfo.lotSize > 0) {
            volumeUnit = shareInfo.lotSize;
            return;
        }
        StockBase base = MarketApi.fetchStock(this, shareInfo.market, shareInfo.code);
        if (base != null && base.lotSize > 0) {
            volumeUnit = base.lotSize;
            return;
        }
        volumeUnit = 100; // 默认单位
    }

    /**
     * Dimensions are read once as pixel sizes; bindRow applies them with COMPLEX_UNIT_PX so they
     * are not scaled again.
     */
    private void initView() {
        requester = new MarketRequester(this);
        smallTextSize = getResources().getDimensionPixelSize(DimenRes.thousand_text_size_small);
        largeTextSize = getResources().getDimensionPixelSize(DimenRes.thousand_text_size_large);
        rowPadding = getResources().getDimensionPixelSize(DimenRes.thousand_row_padding);
        listView = (ListView) findViewById(IdRes.thousand_list);
        findViewById(IdRes.thousand_back).setOnClickListener(this);
        adapter = new RowAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.thousand_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            shareInfo = intent.getParcelableExtra("data");
        }
        if (shareInfo == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.market_thousand_activity);
        initView();
        // Runs before any row can bind, because rows only appear after the onStart reply and
        // bindRow divides by volumeUnit.
        loadUnit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        QueryParams params = new QueryParams(shareInfo.market, shareInfo.code);

        // Request id 0 pairs with cancel(0) in onStop. The request is reissued on every
        // onStart, so returning to the screen refreshes the data.
        requester.requestPriceOrder(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A failed reply leaves the rows already shown unchanged.
                if (dataSet.isSuccessful()) {
                    adapter.setData(dataSet.getBalance());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        requester.cancel(0);
    }

    /**
     * Each side holds four views in a fixed order (rank, price, sumVol, bigVol); bindRow addresses
     * them by index 0 to 3.
     */
    private class RowHolder {
        final TextView leftViews[];
        final TextView rightViews[];
        final Context context;

        RowHolder(View itemView) {
            leftViews = new TextView[] { (TextView) itemView.findViewById(IdRes.thousand_left_rank),
                    (TextView) itemView.findViewById(IdRes.thousand_left_price), (TextView) itemView.findViewById(IdRes.thousand_left_volume),
                    (TextView) itemView.findViewById(IdRes.thousand_left_change) };
            rightViews = new TextView[] { (TextView) itemView.findViewById(IdRes.thousand_right_rank),
                    (TextView) itemView.findViewById(IdRes.thousand_right_price), (TextView) itemView.findViewById(IdRes.thousand_right_volume),
                    (TextView) itemView.findViewById(IdRes.thousand_right_change) };
            context = itemView.getContext();
        }

        /**
         * INVISIBLE rather than GONE keeps the empty side's space, so the other side's columns
         * stay in place.
         */
        private void setRowVisible(boolean left, boolean visible) {
            final TextView[] textViews = left ? leftViews : rightViews;
            final int count = textViews.length;
            for (int i = 0; i < count; ++i) {
                textViews[i].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * The same rank number is used on both sides with a side-specific format. The price is
         * formatted to the stock's precision and colored against shareInfo.preClose.
         */
        private void bindRow(boolean left, int rank, Balance.BalanceEntry item) {
            TextView[] views = left ? leftViews : rightViews;
            views[0].setText(getResources().getString(left ? StringRes.thousand_left_rank_format : StringRes.thousand_right_rank_format, rank));
            views[1].setText(NumberFormatter.formatPrice(item.price, shareInfo.precision));
            String buyVolumeText = NumberFormatter.formatVolume(item.sumVol / volumeUnit);
            // Texts longer than five characters switch to largeTextSize, shorter ones to
            // smallTextSize; both branches set a size because the views are recycled.
            if (buyVolumeText.length() > 5) {
                views[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            } else {
                views[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            }
            views[2].setText(buyVolumeText);
            String sellVolumeText = NumberFormatter.formatVolume(item.bigVol / volumeUnit);
            if (sellVolumeText.length() > 5) {
                views[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            } else {
                views[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            }
            views[3].setText(sellVolumeText);
            // 设置价格颜色
            views[1].setTextColor(QuoteStyles.getColorByChange(context, item.price, shareInfo.preClose));
            // 设置手数颜色
            if (item.bigVol == 0) {
                views[3].setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                views[3].setTextColor(left ? QuoteStyles.getUpColor(context) : QuoteStyles.getDownColor(context));
            }
        }

        /**
         * A row with only one side present hides the other side's four views.
         */
        void bind(RowData data) {
            if (data == null) {
                return;
            }
            if (data.leftItem == null) {
                setRowVisible(true, false);
            } else {
                setRowVisible(true, true);
                bindRow(true, data.rank, data.leftItem);
            }
            if (data.rightItem == null) {
                setRowVisible(false, false);
            } else {
                setRowVisible(false, true);
                bindRow(false, data.rank, data.rightItem);
            }
        }
    }

    /**
     * rank is 1-based, set by setData from the row index plus one.
     */
    private class RowData {
        final int rank;
        Balance.BalanceEntry leftItem;
        Balance.BalanceEntry rightItem;

        RowData(int rank) {
            this.rank = rank;
        }
    }

    private class RowAdapter extends BaseAdapter {
        final Context context;
        final ArrayList<RowData> rows;

        RowAdapter(Context context) {
            this.context = context;
            this.rows = new ArrayList<>();
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public RowData getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.market_thousand_item, parent, false);
                holder = new RowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            // Example with rowPadding 4: row 0 gets top 8 and bottom 4, row 5 gets top 12 to start
            // a new block of five, and the last row gets bottom 8. Padding is set on every bind
            // because views are recycled.
            if (position == 0) {
                convertView.setPadding(0, rowPadding * 2, 0, rowPadding);
            } else {
                int topPadding = rowPadding, bottomPadding = rowPadding;
                if (position % 5 == 0) {
                    topPadding += rowPadding * 2;
                }
                if (position == getCount() - 1) {
                    bottomPadding += rowPadding;
                }
                convertView.setPadding(0, topPadding, 0, bottomPadding);
            }
            holder.bind(getItem(position));
            return convertView;
        }

        /**
         * Builds max(buy count, sell count) rows. Example: 3 buys and 5 sells give 5 rows, and
         * rows 4 and 5 have only a right side. A null balance or arrays give zero rows, yet the
         * adapter is still notified.
         */
        void setData(Balance balance) {
            rows.clear();
            if (balance != null) {
                final int leftCount = balance.buyOrders != null ? balance.buyOrders.length : 0;
                final int rightCount = balance.sellOrders != null ? balance.sellOrders.length : 0;
                final int count = Math.max(leftCount, rightCount);
                for (int i = 0; i < count; ++i) {
                    RowData data = new RowData(i + 1);
                    if (i < leftCount) {
                        data.leftItem = balance.buyOrders[i];
                    }
                    if (i < rightCount) {
                        data.rightItem = balance.sellOrders[i];
                    }
                    rows.add(data);
                }
            }
            notifyDataSetChanged();
        }
    }
}
