/*
 * Shows a one-line banner for the first hot stock in the first page of a quote response: its time,
 * its name with a board label, and a rank count. start sets the active flag and sends the request;
 * stop clears it and cancels, and responses arriving while inactive are dropped. Each shown item
 * makes the view visible and schedules it to hide five seconds later, while detaching cancels that
 * and hides at once. Tapping the banner opens the last shown stock.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.AppRouter;
import app.market.data.QueryParams;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import model2.StockBase;

import com.velrodor.common.widget.UPStateLinearLayout;

import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.List;

public class MarketZTMonitorView extends UPStateLinearLayout implements View.OnClickListener {

    private TextView timeView;
    private TextView titleView;
    private TextView countView;
    private String countPrefix;
    private String firstLabel;
    private String unitLabel;
    private StockQuote currentItem;
    private QuoteRequestManager monitor;
    private boolean attached = false;
    private boolean active = false;
    /**
     * Hides only while attached; onDetachedFromWindow hides the view itself.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                setVisibility(GONE);
            }
        }
    };

    public MarketZTMonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZTMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        monitor = new QuoteRequestManager(context, 15000);
        LayoutInflater.from(context).inflate(LayoutRes.market_zt_monitor_view, this);
        timeView = findViewById(IdRes.market_zt_monitor_time);
        titleView = findViewById(IdRes.market_zt_monitor_title);
        countView = findViewById(IdRes.market_zt_monitor_count);
        countPrefix = context.getString(StringRes.market_zt_monitor_count_prefix);
        firstLabel = context.getString(StringRes.market_zt_monitor_first);
        unitLabel = context.getString(StringRes.market_zt_monitor_unit);

        setOnClickListener(MarketZTMonitorView.this);
    }

    /**
     * Maps a pool type to its label; for types above 500 the offset plus one is formatted in, so
     * 502 passes 3. Types with no branch, such as 2, give an empty string.
     */
    private String getStatusText(Context context, int type) {
        if (type == 1) {
            return context.getString(StringRes.market_zt_type_1);
        } else if (type == 3) {
            return context.getString(StringRes.market_zt_type_3);
        } else if (type == 4) {
            return context.getString(StringRes.market_zt_type_4);
        } else if (type == 5) {
            return context.getString(StringRes.market_zt_type_5);
        } else if (type == 500) {
            return context.getString(StringRes.market_zt_type_500);
        } else if (type > 500) {
            return context.getString(StringRes.market_zt_type_over_500, type - 500 + 1);
        }
        return "";
    }

    private void loadData() {
        // Uses the same first argument 0 that stopLoad cancels.
        monitor.requestType14(0, new QueryParams(), new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!active) {
                    return;
                }
                // Only the first page is read, and of it only the first stock.
                if (response.isFirstPage()) {
                    List<StockQuote> list = response.getHotStocks();
                    if (list != null && !list.isEmpty()) {
                        StockQuote item = list.get(0);
                        if (item != null) {
                            currentItem = item;
                            showItem(item);
                            setVisibility(VISIBLE);
                            // Removing the pending hide before posting restarts the five-second
                            // timer for each new item instead of stacking hides.
                            removeCallbacks(hideRunnable);
                            postDelayed(hideRunnable, 5000);
                        }
                    }
                }
            }
        });
    }

    private void stopLoad() {
        monitor.cancelRequest(0);
    }

    private void showItem(StockQuote stockQuote) {
        // 时间为 HHmmss 形式的整数
        String time = stockQuote.lastZtTime + "";
        // A morning time such as 93015 has five digits, is padded to "093015" and shown as
        // "09:30:15"; any other length shows "--".
        if (time.length() == 5) {
            time = "0" + time;
        }
        if (time.length() == 6) {
            time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
            timeView.setText(time);
        } else {
            timeView.setText("--");
        }
        String label = "";
        // For pool 5, board count 1 shows firstLabel, and other counts show the count plus
        // unitLabel, e.g. "3" + unitLabel.
        if (stockQuote.oriPool == 5) {
            if (stockQuote.continueBoardNum == 1) {
                label = firstLabel;
            } else {
                label = stockQuote.continueBoardNum + unitLabel;
            }
        } else {
            label = getStatusText(getContext(), stockQuote.oriPool);
        }
        // The quote merge fills the name StockBase declares, which StockQuote's own name hides.
        titleView.setText(((StockBase) stockQuote).name + " (" + label + ")");
        // Rank 0 shows only the prefix.
        countView.setText(countPrefix + (stockQuote.lastZtTimeRank == 0 ? "" : stockQuote.lastZtTimeRank));
    }

    /**
     * Does nothing before start or after stop; otherwise cancels and re-sends the request.
     */
    public void resume() {
        if (active) {
            stopLoad();
            loadData();
        }
    }

    public void start() {
        active = true;
        loadData();
    }

    public void stop() {
        active = false;
        stopLoad();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        if (currentItem != null) {
            Context context = getContext();
            AppRouter.openStock(context, currentItem.setCode, currentItem.code);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending hide and hides now, so a later attach starts hidden until the next
        // response.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
        attached = false;
        super.onDetachedFromWindow();
    }
}
