/*
 * Shows the price and change ratio of one fixed instrument, market 54 with code symbolCode, but
 * only while the bound data is one of three index codes accepted by QuoteStyles. setData, onResume
 * and onShownChanged all lead to refreshQuote, which sets the visibility and sends a single
 * request under id 0; its callback fills the two text views. The lifecycle methods keep resumed in
 * step with the host, and that flag gates both refreshes and late responses. Clicking opens the
 * last quote received.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.callback.DataConsumer;
import app.callback.DataHolder;
import app.callback.VisibilityListener;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;
import com.velrodor.common.widget.UPStateRelativeLayout;

import java.util.List;

public class MarketFTSEChinaA50View extends UPStateRelativeLayout implements DataConsumer<BaseFragment>, VisibilityListener, LifecycleObserver, DataHolder<StockData>, View.OnClickListener {
    /**
     * Fixed market id and code of the quoted instrument, independent of the bound data.
     */
    private final int marketId = 54;
    private final String symbolCode = "XIN9";
    private TextView priceText;
    private TextView changeText;
    /**
     * Last successful response; kept across failed responses and used by onClick.
     */
    protected StockData quote;

    private MarketRequester quoteRequester;

    private boolean resumed = false;
    /**
     * Bound page data; it only decides visibility and is not what gets quoted.
     */
    private StockData data;

    public MarketFTSEChinaA50View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketFTSEChinaA50View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_ftse_china_a50_view, this);
        priceText = (TextView) findViewById(IdRes.market_ftse_a50_price);
        changeText = (TextView) findViewById(IdRes.market_ftse_a50_change);
        quoteRequester = new MarketRequester(getContext(), 6000);
        setOnClickListener(this);
    }

    @Override
    public void setData(StockData data) {
        // Only a category or code change triggers a refresh, and only while resumed. Null data counts as
        // category 0. While paused, onResume does the refresh.
        int oldSetId = this.data == null ? 0 : this.data.category;
        String oldCode = this.data == null ? null : this.data.code;
        int newSetId = data != null ? data.category : 0;
        String newCode = data != null ? data.code : null;
        this.data = data;
        // Example: while resumed, switching the code from 000001 to 399006 refreshes, but a new
        // object with the same category and code does not. this.data is assigned first, so
        // refreshQuote reads the new value.
        if ((oldSetId != newSetId || !TextUtils.equals(oldCode, newCode)) && resumed) {
            refreshQuote();
        }
    }

    @Override
    public void accept(BaseFragment fragment) {
    }

    /**
     * Cancels the pending id-0 request first, so at most one stays outstanding. Visibility is
     * decided before any request: null data, any other code or a failed QuoteStyles check sets
     * GONE and returns without requesting, and the callback never changes visibility.
     */
    private void refreshQuote() {
        quoteRequester.cancel(0);
        String codeStr = "";
        if (data != null) {
            codeStr = TextUtils.isEmpty(data.code) ? "" : data.code;
        }
        // only shown for the three main A-share indexes
        boolean isVisible = data != null && (TextUtils.equals(codeStr, "000001") || TextUtils.equals(codeStr, "399001") || TextUtils.equals(codeStr, "399006")) && QuoteStyles.isType0Or1And5(data.setCode, data.category);
        this.setVisibility(isVisible ? VISIBLE : GONE);
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        QueryParams qp = new QueryParams(marketId, symbolCode);
        qp.setFieldIds(new int[]{7});

        quoteRequester.requestStockHq(0, qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                // Responses that arrive after onPause are dropped. A failed response or an empty
                // list leaves the previous text in place, and the price and the change are both
                // colored by the change ratio.
                if (!resumed) {
                    return;
                }

                if (marketDataSet.isSuccessful()) {
                    List<StockData> data = marketDataSet.getStockList();
                    if (data != null && !data.isEmpty()) {
                        StockData stockData = data.get(0);
                        if (stockData != null) {
                            quote = stockData;
                            String curPrice = QuoteStyles.formatValue(quote.price, quote.precision);
                            int curPriceColor = QuoteStyles.getColorByValue(getContext(), quote.changeRatio);
                            priceText.setText(curPrice);
                            priceText.setTextColor(curPriceColor);

                            double changeRate = quote.changeRatio;
                            String changePercent = QuoteFormatter.formatChangeRate(changeRate, changeRate);
                            int changeColor = QuoteStyles.getColorByValue(getContext(), quote.changeRatio);
                            changeText.setText(changePercent);
                            changeText.setTextColor(changeColor);
                        }
                    }
                }
            }
        });
    }

    /**
     * Becoming shown refreshes only while resumed; becoming hidden neither cancels the request nor
     * changes anything.
     */
    @Override
    public void onShownChanged(boolean isVisible) {
        if (isVisible && resumed) {
            refreshQuote();
        }
    }

    /**
     * Does nothing until a first quote has arrived.
     */
    @Override
    public void onClick(View v) {
        if (quote != null) {
            MarketIntents.startSingleStock(v.getContext(), quote);
        }
    }

    /**
     * Together with the resumed check in the callback, cancelling keeps a pending response from
     * updating a paused view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        quoteRequester.cancel(0);
        resumed = false;
    }

    /**
     * Always refreshes, even when the data is unchanged, which covers setData calls made while
     * paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        refreshQuote();
    }
}
