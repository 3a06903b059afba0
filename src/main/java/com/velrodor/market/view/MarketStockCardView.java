/*
 * Shows one stock as a tappable card with its name, price, change and change rate, and colours the
 * text and background by the sign of the change. bindStock looks up the detailed quote for the
 * given stock in the supplied map and shows "--" for anything missing. The stock passed in is
 * kept, so a tap opens that stock's page through AppRouter.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.UPStateLinearLayout;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

/**
 * 股票牌视图
 */
public class MarketStockCardView extends UPStateLinearLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private TextView amountView;

    /**
     * Last stock passed to bindStock. It is null after binding null, and then taps do nothing.
     */
    private StockData stock;

    public MarketStockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(LayoutRes.market_stock_card_view, this);

        nameView = (TextView) findViewById(IdRes.market_stock_card_name);
        priceView = (TextView) findViewById(IdRes.market_stock_card_price);
        changeView = (TextView) findViewById(IdRes.market_stock_card_change);
        amountView = (TextView) findViewById(IdRes.market_stock_card_ratio);

        setOnClickListener(this);
    }

    /**
     * 绑定股票。
     *
     * @param context 上下文
     * @param stock 股票
     * @param stockMap 股票详细行情Map
     */
    public void bindStock(Context context, StockData stock, SparseArray<StockData> stockMap) {
        // Stored before the null check, so a card rebound to null no longer opens the previous
        // stock.
        this.stock = stock;
        if (stock == null) {
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            setVisibility(View.INVISIBLE);
            return;
        }

        // Detailed quote keyed by market and code. stockMap must be non-null whenever stock is.
        StockData stockData = stockMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
        String name = stockData == null ? null : stockData.name;
        if (TextUtils.isEmpty(name)) {
            // The name falls back from the detailed quote to the bound stock, and then to "--".
            name = stock.name;
        }
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

        // Price, change and rate all show "--" when there is no detailed quote or its nowPrice is
        // invalid, even if change itself holds a value. The name variable is reused for each
        // formatted text.
        name = stockData == null || MathUtils.isInvalid(stockData.nowPrice) ? null : NumberFormatter.formatPrice(stockData.nowPrice, stockData.precision);
        priceView.setText(TextUtils.isEmpty(name) ? "--" : name);

        name = stockData == null || MathUtils.isInvalid(stockData.nowPrice) ? null : NumberFormatter.formatSigned(stockData.change, stockData.precision, true);
        changeView.setText(TextUtils.isEmpty(name) ? "--" : name);

        name = stockData == null || MathUtils.isInvalid(stockData.nowPrice) ? null : QuoteFormatter.formatChangeRate(stockData.changeRatio, stockData.change);
        amountView.setText(TextUtils.isEmpty(name) ? "--" : name);

        // Without a detailed quote the change counts as 0, so the card gets the neutral colour and
        // the equal background.
        double value = stockData == null ? 0 : stockData.change;
        int color = QuoteStyles.getColorByValue(context, value);
        priceView.setTextColor(color);
        changeView.setTextColor(color);
        amountView.setTextColor(color);

        // Compared with a tolerance, so a change within epsilon of zero picks the equal
        // background.
        int cmp = AppUtils.compareWithEpsilon(value, 0);
        if (cmp > 0) {
            setBackgroundResource(DrawableIds.market_stock_card_rise_bg);
        } else if (cmp < 0) {
            setBackgroundResource(DrawableIds.market_stock_card_fall_bg);
        } else {
            setBackgroundResource(DrawableIds.market_stock_card_equal_bg);
        }
        // Made visible last, which undoes an earlier INVISIBLE from a null bind.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (stock != null) {
            // Opens the stock passed to bindStock, not the detailed quote.
            AppRouter.openStock(context, stock.market, stock.code);
        }
    }
}
