/*
 * Shows the name, price and change of an instrument linked to the stock given through setData, and
 * opens that instrument's screen on click once a quote has arrived. The view becomes visible only
 * for a stock of type 9 that has a type 8 attribute with a code; otherwise it hides itself.
 * refreshData is the single path: it cancels the last request, finds the attribute, then shows a
 * name-only state or requests a quote. Lifecycle events toggle resumed, and setData and
 * onShownChanged refresh only while resumed.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPStateRelativeLayout;

import java.util.List;

import model2.StockBase;

/**
 * 跟踪指数
 */
public class MarketETFTrackView extends UPStateRelativeLayout implements DataConsumer<BaseFragment>, VisibilityListener, LifecycleObserver, DataHolder<StockData>,
        View.OnClickListener
{
    private TextView nameText;
    private TextView priceText;
    private TextView changeText;
    private ImageView trendIcon;
    private MarketRequester dataRequester;
    /**
     * Set only by a successful quote answer and cleared at each refresh; onClick does nothing
     * while it is null.
     */
    protected StockData currentStock;
    /**
     * Latest stock from setData. refreshData reads it, so a stock set while paused is used on the
     * next resume.
     */
    private StockData pendingStock;
    private boolean resumed = false;

    public MarketETFTrackView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarketETFTrackView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_etf_track_view, this);
        nameText = (TextView) findViewById(IdRes.market_etf_track_name);
        priceText = (TextView) findViewById(IdRes.market_etf_track_price);
        changeText = (TextView) findViewById(IdRes.market_etf_track_change);
        trendIcon = (ImageView) findViewById(IdRes.market_etf_track_icon);
        dataRequester = new MarketRequester(getContext(), 6000);
        setOnClickListener(this);
    }

    @Override
    public void setData(StockData data) {
        StockData oldData = pendingStock;
        int oldType = oldData != null ? oldData.stockType : 0;
        int newType = data != null ? data.stockType : 0;
        pendingStock = data;
        // Only a change of stockType triggers a refresh, with null counting as type 0. A new stock
        // of the same type is stored and waits for the next resume or visibility change.
        if (oldType != newType && resumed) {
            refreshData();
        }
    }

    @Override
    public void onShownChanged(boolean visible)
    {
        if (visible && resumed) {
            refreshData();
        }
    }

    @Override
    public void accept(BaseFragment fragment)
    {
    }

    private void refreshData()
    {
        // Because currentStock is cleared here, a click made before the new answer arrives opens
        // nothing.
        dataRequester.cancel(0);
        currentStock = null;
        StockData stock = pendingStock;
        if (stock == null) {
            setVisibility(GONE);
            return;
        }
        // 查找类型为 8 的关联属性
        StockBase.StockAttribute attribute = null;
        // Only stocks of type 9 are searched, and only the first attribute of type 8 is used;
        // other stocks fall to the hidden branch below.
        if (stock.stockType == 9 && stock.attributes != null) {
            for (StockBase.StockAttribute item : stock.attributes) {
                if (item.type == 8) {
                    attribute = item;
                    break;
                }
            }
        }
        final StockBase.StockAttribute stockAttribute = attribute;
        if (stockAttribute != null && !TextUtils.isEmpty(stockAttribute.code)) {
            // When fetchStockDefault finds nothing for the code, no request is sent. The view
            // shows only the formatted name and hides the icon, price and change.
            if (MarketApi.fetchStockDefault(getContext(), stockAttribute.code) == null) {
                trendIcon.setVisibility(GONE);
                priceText.setVisibility(GONE);
                changeText.setVisibility(GONE);
                nameText.setText(TextUtils.isEmpty(stockAttribute.name) ? "--" : getResources().getString(StringRes.market_etf_track_name_format, stockAttribute.name));
                setVisibility(VISIBLE);
                return;
            }
            QueryParams queryParams = new QueryParams(stockAttribute.market, stockAttribute.code);
            // Only field id 7 is requested.
            queryParams.setFieldIds(new int[]{7});
            dataRequester.requestStockHq(0, queryParams, new DataCallback()
            {
                @Override
                public void onData(MarketDataSet dataSet)
                {

                    // Answers that arrive after onPause are dropped without touching the views.
                    if (!resumed) {
                        return;
                    }
                    // An unsuccessful answer changes nothing and leaves currentStock null. A
                    // successful one shows the price row even when the list is empty, in which
                    // case the previous texts remain.
                    if (dataSet.isSuccessful()) {
                        trendIcon.setVisibility(VISIBLE);
                        priceText.setVisibility(VISIBLE);
                        changeText.setVisibility(VISIBLE);
                        setVisibility(VISIBLE);
                        List<StockData> stocks = dataSet.getStockList();
                        if (stocks != null && !stocks.isEmpty()) {
                            StockData curStock = stocks.get(0);
                            if (curStock != null) {
                                currentStock = curStock;
                                nameText.setText(TextUtils.isEmpty(stockAttribute.name) ? "--" : getResources().getString(StringRes.market_etf_track_name_format, stockAttribute.name));
                                // Both the price text and the change text take their color from
                                // changeRatio.
                                String value = QuoteStyles.formatValue(currentStock.nowPrice, currentStock.precision);
                                int color = QuoteStyles.getColorByValue(getContext(), currentStock.changeRatio);
                                priceText.setText(value);
                                priceText.setTextColor(color);
                                value = QuoteFormatter.formatChangeRate(currentStock.changeRatio, currentStock.changeRatio);
                                color = QuoteStyles.getColorByValue(getContext(), currentStock.changeRatio);
                                changeText.setText(value);
                                changeText.setTextColor(color);
                            }
                        }
                    }
                }
            });
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (currentStock != null) {
            MarketIntents.startSingleStock(v.getContext(), currentStock);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {

        // Cancels the request before marking the view paused. onResume reverses this and always
        // refreshes, even if the stock did not change.
        dataRequester.cancel(0);
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume()
    {

        resumed = true;
        refreshData();
    }
}
