/*
 * Shows the current market trading status, the trade date and a two-item flipper of summed values,
 * and routes taps on an action view by the last status. start() sets active and issues a
 * trade-status request and a quote request for four codes. stop() clears active and cancels both
 * requests. Each response callback returns early unless active is still true. A status response
 * goes through setTradeStatus to refreshStatusView. A quote response sums stock values into the
 * adapter's two items and restarts the flipper. onClick reads the tradeStatus field written by
 * those responses.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.Presenter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.fields.QuoteFormatter;
import model2.Marker;
import app.res.ConfigCache;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class MarketHSStatusView extends ConstraintLayout implements View.OnClickListener, Presenter<BaseFragment> {
    private TextView priceText;
    private TextView actionView;
    private TextView timeText;
    private AdapterViewFlipper indexFlipper;
    private StatusAdapter indexAdapter;

    private MarketRequester tradeStatusRequest;
    private MarketRequester indexRequest;
    private Handler handler = new Handler();
    private byte tradeStatus = 0;
    /**
     * Set by the first status response, so a first status equal to the initial 0 still repaints;
     * without it a real status of 0 could not be told apart from no response yet.
     */
    private boolean statusShown = false;
    /**
     * True between start() and stop(); both response callbacks check it, so results that arrive
     * after stop() never touch the views.
     */
    private boolean active = false;

    public MarketHSStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHSStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tradeStatusRequest = new MarketRequester(context);
        indexRequest = new MarketRequester(context, 60000);

        LayoutInflater.from(context).inflate(LayoutRes.market_hs_status_view, this);
        Resources res = getResources();
        priceText = findViewById(IdRes.hs_status_title);
        actionView = findViewById(IdRes.hs_status_action);
        timeText = findViewById(IdRes.hs_status_time);
        indexFlipper = findViewById(IdRes.hs_status_flipper);
        actionView.setOnClickListener(this);
        AppUtils.animateFlipperUp(indexFlipper,
                res.getDimensionPixelSize(DimenRes.hs_status_flipper_distance), 300L);
        // The adapter's list is filled only in its constructor with two items, so the flipper
        // alternates between the first and second values.
        indexAdapter = new StatusAdapter(context);
        indexFlipper.setAdapter(indexAdapter);
    }

    private void setTradeStatus(byte tradeStatus) {
        // Repaints on the first response and afterwards only when the status actually changes.
        if (!statusShown || this.tradeStatus != tradeStatus) {
            statusShown = true;
            this.tradeStatus = tradeStatus;
            refreshStatusView();
        }
    }

    private void refreshStatusView() {
        Context context = getContext();
        // An empty market name falls back to "--", and the action view is hidden on every repaint.
        String statusText = QuoteFormatter.getMarketName(context, tradeStatus);
        priceText.setText(TextUtils.isEmpty(statusText) ? "--" : statusText);
        actionView.setVisibility(View.GONE);
        // 显示当前的交易日期
        long time = AppUtils.yyyyMMddToMillis(TradeDateManager.getTradeDate(context));
        timeText.setText(AppUtils.formatDateMinute(time));
    }

    private void requestTradeStatus() {
        // Only marker.kind from a successful response is used; a failed response, or one without a
        // marker, leaves the shown status as it was.
        tradeStatusRequest.requestRegStatus(0, 0, new DataCallback() {

            @Override
            public void onData(MarketDataSet dataSet) {
                if (!active) return;
                if (dataSet.isSuccess()) {
                    Marker marker = dataSet.getMarker();
                    if (marker != null) {
                        setTradeStatus(marker.kind);
                    }
                }
            }
        });
    }

    private void requestIndexData() {
        // All four codes go in one query; the two balance codes added here are the ones the
        // response loop below adds to the second value.
        QueryParams params = new QueryParams();
        params.setDataType((byte) 3);
        params.addField(1, "000001");
        params.addField(0, "399001");
        params.addField(62, "nsstbalace");
        params.addField(62, "nbstbalance");
        indexRequest.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!active) return;
                if (dataSet.isSuccess()) {
                    // Both sums restart at zero on each response, so a successful response with no
                    // stocks sets both items to 0.0, which the adapter shows as missing data.
                    double firstValue = 0.0;
                    double secondValue = 0.0;
                    List<StockData> stocks = dataSet.getStocks();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (StockData stock : stocks) {
                            // The two balance codes add their preClose to the second value, and
                            // every other stock adds prices.mainNetInflow to the first. For example,
                            // balances with preClose 12.5 and 7.5 give a second value of 20.0. A
                            // stock with null prices adds nothing.
                            if (stock.code.equals("nsstbalace") || stock.code.equals("nbstbalance")) {
                                secondValue += stock.preClose;
                            } else {
                                if (stock.prices != null) {
                                    firstValue += stock.prices.mainNetInflow;
                                }
                            }
                        }
                    }
                    // Flipping is paused while both items change and started again afterwards;
                    // this is the only startFlipping call, so the flipper starts moving only after
                    // the first successful quote response.
                    indexFlipper.stopFlipping();
                    indexAdapter.setFirstValue(firstValue);
                    indexAdapter.setSecondValue(secondValue);
                    indexFlipper.startFlipping();
                }
            }
        });
    }

    private void stopTradeStatusRequest() {
        tradeStatusRequest.cancel(0);
    }

    private void stopIndexRequest() {
        indexRequest.cancel(0);
    }

    @Override
    public void init(BaseFragment fragment) {
    }

    @Override
    public void start() {
        // Requests are issued again on every start(), so each start refreshes both the status and
        // the values.
        active = true;
        requestTradeStatus();
        requestIndexData();
    }

    @Override
    public void stop() {
        // Clearing active before cancelling also makes any response already on its way return
        // early.
        active = false;
        stopTradeStatusRequest();
        stopIndexRequest();
    }

    @Override
    public void release() {
        if (active) {
            stopTradeStatusRequest();
            stopIndexRequest();
            requestTradeStatus();
            requestIndexData();
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Status 2 opens the market main screen and status 1 opens a built URI; each records the
        // click time and tracks a page view. After any click on this view it is hidden, whatever
        // the status.
        if (v == actionView) {
            if (tradeStatus == 2) {
                AppRouter.openMarketMain(context, "bid");
                ConfigCache.setHsAuctionClickTime(context, System.currentTimeMillis());
                TeachStatManager.trackPageView("hqhs013");
            } else if (tradeStatus == 1) {
                SchemeUrlHandler.openUrl(context, AppRouter.buildGarlazoUri());
                ConfigCache.setHsGarlazoClickTime(context, System.currentTimeMillis());
                TeachStatManager.trackPageView("hqhs012");
            }
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * Backs the flipper with two fixed items; the setters change an item in place and call
     * notifyDataSetChanged so the flipper binds its views again.
     */
    private static class StatusAdapter extends BaseAdapter {
        private Context context;
        private StatusItem firstItem;
        private StatusItem secondItem;
        private List<StatusItem> items = new ArrayList<>();

        StatusAdapter(Context context) {
            this.context = context;
            firstItem = new StatusItem(context.getString(StringRes.hs_status_first_label));
            secondItem = new StatusItem(context.getString(StringRes.hs_status_second_label));
            items.add(firstItem);
            items.add(secondItem);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public StatusItem getItem(int position) {
            // Out-of-range positions give null, which bind() shows as "--" with a value of 0.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            StatusItemHolder holder;
            // Recycled item views carry their holder as the tag, so findViewById runs only when a
            // view is first inflated.
            if (convertView != null) {
                holder = (StatusItemHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.market_hs_status_item, parent, false);
                holder = new StatusItemHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(getItem(position));
            return convertView;
        }

        boolean hasSecondValue() {
            return !MathUtils.isZero(secondItem.value);
        }

        void setSecondValue(double value) {
            secondItem.value = value;
            // The label follows whether the value is nonzero, and bind() compares against the
            // plain label to pick the no-data text. For example, setSecondValue(0.0) restores the
            // plain label, and the item shows the no-data string in the no-data colour. A value of
            // 20.0 switches to the with-value label and shows the formatted number.
            secondItem.label = hasSecondValue() ? context.getString(StringRes.hs_status_second_label_with_value)
                    : context.getString(StringRes.hs_status_second_label);
            notifyDataSetChanged();
        }

        void setFirstValue(double value) {
            firstItem.value = value;
            notifyDataSetChanged();
        }

        private static class StatusItem {
            public String label;
            public double value;

            StatusItem(String label) {
                this.label = label;
            }
        }

        private static class StatusItemHolder {
            View itemView;
            private TextView titleText;
            private TextView valueText;

            StatusItemHolder(View itemView) {
                this.itemView = itemView;
                titleText = itemView.findViewById(IdRes.hs_status_item_title);
                valueText = itemView.findViewById(IdRes.hs_status_item_value);
            }

            void bind(StatusItem item) {
                Context context = itemView.getContext();
                String label = item == null ? null : item.label;
                titleText.setText(TextUtils.isEmpty(label) ? "--" : label);
                double value = item == null ? 0.0 : item.value;
                // Zero is tested with MathUtils.isZero rather than ==. A zero first value, or zero
                // on any item without the plain second label, shows "--" coloured as a zero value.
                boolean hasValue = !MathUtils.isZero(value);
                if (!hasValue && TextUtils.equals(label, context.getString(StringRes.hs_status_second_label))) {
                    valueText.setText(context.getString(StringRes.hs_status_second_no_data));
                    valueText.setTextColor(ResourceUtils.getColor(context, ResourceIds.hs_status_no_data_color));
                } else {
                    String valueStr = hasValue ? NumberFormatter.formatNumber(value) : "--";
                    valueText.setText(valueStr);
                    valueText.setTextColor(QuoteStyles.getColorByValue(context, value));
                }
            }
        }
    }
}
