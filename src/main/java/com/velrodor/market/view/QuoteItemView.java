/*
 * Abstract row that shows one stock's name, price, change and change rate, using a layout supplied
 * by the subclass. It registers with GroupCache so that onGroupChanged can swap in a new stock.
 * Quote requests go through its own MarketRequester under request id 1. show, hide, setVisible,
 * onGroupChanged and setExpandStatus each cancel that request and, when allowed, issue a new one.
 * A response is ignored once the view is detached, and it is applied only when its market and code
 * match the current stock. A click toggles the expanded state, which changes the request's type
 * flag and is reported to the subclass and the callback.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.market.optional.GroupCache;
import res.R;

import java.util.List;

/**
 * 股票行情View
 */
public abstract class QuoteItemView extends LinearLayout implements View.OnClickListener, GroupCache.GroupListener {
    /**
     * The quote is requested only while shown and visible are both true and a stock is set.
     * setVisible, show, hide and onGroupChanged each keep to that.
     */
    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private TextView rateView;
    protected ImageView arrowView;

    /**
     * The last quote applied by setHqData, or null after it is cleared. It is handed to
     * onExpandChanged.
     */
    private StockData hqData;
    private StockData stock;
    protected boolean expanded = false;
    private ExpandCallback callback;
    private MarketRequester dataManager;
    private boolean shown = false;
    private boolean visible = false;
    /**
     * Set on attach and cleared on detach, so that responses arriving after detach change nothing.
     */
    private boolean attached = false;
    /**
     * Set when the stock changes while the row is not shown. show() then applies the name and the
     * blank quote.
     */
    private boolean pendingName = false;

    public QuoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must provide the name, price, rate and arrow ids. The change view
        // may be absent, which is why every use of changeView checks for null.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        nameView = (TextView) findViewById(R.id.upc_stock_name);
        priceView = (TextView) findViewById(R.id.upc_stock_price);
        changeView = (TextView) findViewById(R.id.upc_stock_change);
        rateView = (TextView) findViewById(R.id.upc_stock_change_rate);
        arrowView = (ImageView) findViewById(R.id.upc_stock_arrow);

        GroupCache.register(context, this);

        setOnClickListener(this);

        // Every request and cancel uses id 1, so cancelHq cancels whatever quote request this row
        // has in flight.
        dataManager = new MarketRequester(context);
    }

    public abstract int getLayoutId();

    public abstract void onExpandChanged(boolean expand, StockData stock);

    protected void setNameText(String name) {
        // A null or empty name is shown as "-".
        nameView.setText(TextUtils.isEmpty(name) ? "-" : name);
    }

    /**
     * 设置是否显示
     */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // The cancel runs on any change, including becoming visible, so at most one request is
            // pending after requestHq.
            cancelHq();
            if (shown && visible) {
                requestHq();
            }
        }
    }

    @Override
    public void onGroupChanged(StockData stock) {
        // This is an identity check: the same object is ignored, but an equal yet distinct
        // StockData still triggers a refresh.
        if (this.stock == stock) {
            return;
        }

        if (shown && this.visible) {
            cancelHq();
            this.stock = stock;
            requestHq();
        } else {
            this.stock = stock;
        }

        if (shown) {
            // While shown, the new name appears at once and the previous quote is cleared to
            // dashes until new data arrives.
            setNameText(this.stock.name);
            setHqData(null);
        } else {
            pendingName = true;
        }
    }

    public void show() {
        shown = true;
        // requestHq checks visible and stock itself, so calling show while invisible only records
        // that the row is shown.
        requestHq();
        if (pendingName) {
            setNameText(stock.name);
            setHqData(null);
            pendingName = false;
        }
    }

    public void hide() {
        shown = false;
        cancelHq();
    }

    public void requestHq() {
        if (!visible || !shown || stock == null) {
            return;
        }
        QueryParams params = new QueryParams();
        // The flag is true when the row is collapsed and false when expanded, so toggling
        // expansion changes what is requested.
        params.setTypeFlag(!expanded);
        params.addField(stock.market, stock.code);

        dataManager.requestStockHq(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!attached || !dataSet.isSuccess()) {
                    return;
                }
                List<StockData> stockList = dataSet.getStocks();
                if (stockList == null || stockList.isEmpty()) {
                    return;
                }
                // A single stock was added to the params, so only the first entry is used.
                StockData stockData = stockList.get(0);
                if (stockData != null) {
                    setHqData(stockData);
                }
                // The callback runs even when that entry is null; in that case setHqData is
                // skipped and the callback receives null.
                if (callback != null) {
                    callback.onQuoteUpdated(stockData);
                }
            }
        });
    }

    public void cancelHq() {
        dataManager.cancel(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        // setExpandStatus re-requests the quote and notifies the subclass before the callback
        // hears about the change.
        setExpandStatus(!expanded);
        if (callback != null) {
            callback.onExpandChange(expanded);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    public void setCallback(ExpandCallback callback) {
        this.callback = callback;
    }

    public void setExpandStatus(boolean expand) {
        if (expanded == expand) {
            return;
        }
        // The order is cancel, flip, then request, so that the new request carries the type flag
        // for the new state.
        cancelHq();
        this.expanded = expand;
        requestHq();
        // Passes the last applied quote, which may be null.
        onExpandChanged(expanded, hqData);
    }

    private void setHqData(StockData hqData) {
        Context context = getContext();
        this.hqData = hqData;
        // A color of 0 means the text colours are left alone. That is the case when hqData belongs
        // to a different stock: then texts and colours both stay unchanged.
        int color = 0;
        if (hqData == null) {
            priceView.setText("-");
            if (changeView != null) {
                changeView.setText("-");
            }
            rateView.setText("-");
            color = QuoteStyles.getFlatColor(context);
        } else if ((hqData.market == stock.market) && TextUtils.equals(hqData.code, stock.code)) {
            double newZxj = hqData.price;
            priceView.setText(NumberFormatter.formatPrice(newZxj, hqData.precise));
            double newZd = hqData.change;
            if (changeView != null) {
                changeView.setText(NumberFormatter.formatSigned(newZd, hqData.precise, true));
            }
            double newZdf = hqData.changeRate;
            rateView.setText(QuoteFormatter.formatChangeRate(newZdf, newZd));
            // The shared colour is picked from the change value, so price, change and rate are all
            // coloured by its sign.
            color = QuoteStyles.getColorByValue(context, newZd);
        }

        if (color != 0) {
            priceView.setTextColor(color);
            if (changeView != null) {
                changeView.setTextColor(color);
            }
            rateView.setTextColor(color);
        }
    }

    public interface ExpandCallback {
        void onExpandChange(boolean expand);

        void onQuoteUpdated(StockData stockData);
    }
}
