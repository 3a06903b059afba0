/*
 * Loads quotes with one request and shows them in the plot, switching to an empty or error panel
 * when there is nothing to show, and opens a bottom detail dialog when a bubble is tapped.
 * onAttach starts loadData and onDetach cancels it. Responses are dropped unless the ActiveCheck
 * given to setLifeCycle reports active. A first-page response replaces the stock list, feeds the
 * plot and refreshes any open dialog; when the check is a MarketThemeBiddingView, it hides that
 * view on an empty list. setLifeCycle must be called before onAttach, and setFragment before any
 * tap.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.market.data.QueryParams;
import app.market.theme.StockDetailFragment2;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import app.ui3.BaseFragment;
import app.ui3.BottomDialogFragment;
import model2.StockBase;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.List;

public class MarketThemeActionView extends FrameLayout implements LifecycleHost, MarketThemeActionPlotView.OnItemClickListener {
    private MarketThemeActionPlotView plotView;
    private View statusView;
    private View loadingView;
    private ImageView statusIcon;
    private TextView statusText;
    private BaseFragment fragment;
    private QuoteRequestManager requester;
    /**
     * Holds the last first-page result; the open dialog is refreshed from it, and later responses
     * check it to decide whether to show the error panel.
     */
    private List<StockQuote> stocks = new ArrayList<>();
    /**
     * Holds the open dialog, or null after dismissal; syncDialogSelection does nothing while it is
     * null.
     */
    private StockDetailFragment2 dialog;
    private ActiveCheck lifecycle;

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public MarketThemeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requester = new QuoteRequestManager(context, 15000);
        LayoutInflater.from(context).inflate(LayoutRes.market_theme_action_view, this);
        plotView = findViewById(IdRes.theme_action_plot);
        statusView = findViewById(IdRes.theme_action_state);
        loadingView = findViewById(IdRes.theme_action_loading);
        plotView.setItemClickListener(this);
        statusIcon = statusView.findViewById(IdRes.state_icon);
        statusText = statusView.findViewById(IdRes.state_text);
    }

    private void showPlot() {
        plotView.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showDetail(StockQuote quote) {
        // Each tap creates a new dialog, and its dismiss listener clears the field. fragment must
        // already be set by setFragment, since its child fragment manager hosts the dialog.
        dialog = new StockDetailFragment2();
        dialog.setQuote(quote);
        dialog.setDismissListener(new BottomDialogFragment.DismissListener() {
            @Override
            public void onDismiss(BottomDialogFragment dialogFragment) {
                dialog = null;
            }
        });
        dialog.show(fragment.getChildFragmentManager(), "theme_action_dialog");
    }

    private void showEmpty() {
        plotView.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
        statusIcon.setImageResource(DrawableIds.state_empty_icon);
        statusText.setText(StringRes.state_empty);
        loadingView.setVisibility(GONE);
    }

    private void showError() {
        plotView.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
        statusIcon.setImageResource(DrawableIds.state_empty_icon);
        statusText.setText(StringRes.state_error);
        loadingView.setVisibility(GONE);
    }

    /**
     * Requests with 0 as the first argument to requestType17, the same value cancelLoad passes to
     * cancelRequest.
     */
    private void loadData() {
        QueryParams params = new QueryParams();
        // The call auction's theme tiers (auction type 19), as the bidding page's block tab asks them.
        params.setIds(new int[]{19});
        params.setStart(0);
        requester.requestType17(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Ignores the response while the host is inactive, so no views are touched then;
                // lifecycle must already be set, or this dereference fails.
                if (!lifecycle.isActive()) {
                    return;
                }
                // A first-page response replaces the whole list, even when it brings no stocks,
                // and then picks the plot or the empty panel from the new list size.
                if (response.isFirstPage()) {
                    stocks.clear();
                    List<StockQuote> results = response.getRisingStocks();
                    if (results != null && !results.isEmpty()) {
                        stocks.addAll(results);
                    }
                    plotView.setData(stocks);
                    if (stocks.isEmpty()) {
                        showEmpty();
                    } else {
                        showPlot();
                    }
                    // Runs after the plot update, so an open dialog switches to the freshly loaded
                    // quote for the same stock.
                    syncDialogSelection();
                    if (lifecycle instanceof MarketThemeBiddingView) {
                        ((MarketThemeBiddingView) lifecycle).setVisibility(stocks.isEmpty() ? GONE : VISIBLE);
                    }
                } else if (stocks.isEmpty()) {
                    showError();
                }
            }
        });
    }

    private void cancelLoad() {
        requester.cancelRequest(0);
    }

    /**
     * Matches the dialog's quote by market (setCode against market) and code; when several stocks
     * match, the last one is the one set.
     */
    private void syncDialogSelection() {
        if (dialog == null) {
            return;
        }
        StockBase stockBase = dialog.getQuote();
        if (stockBase == null) {
            return;
        }
        for (StockQuote stock : stocks) {
            if (stock == null) {
                continue;
            }
            if (stock.setCode == stockBase.market && TextUtils.equals(stock.code, stockBase.code)) {
                dialog.setQuote(stock);
            }
        }
    }

    @Override
    public void onItemClick(View view, StockQuote stockQuote) {
        if (stockQuote != null) {
            showDetail(stockQuote);
        }
    }

    @Override
    public void onAttach() {
        loadData();
    }

    @Override
    public void onDetach() {
        cancelLoad();
    }

    @Override
    public void setLifeCycle(ActiveCheck activeCheck) {
        this.lifecycle = activeCheck;
    }
}
