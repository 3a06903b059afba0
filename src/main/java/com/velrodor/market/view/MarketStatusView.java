/*
 * Status panel with three child views for the content, retry and empty states. showContent,
 * showRetry and showEmpty each make exactly one of them visible, and hideAll hides all three. A
 * click on the entry view opens a custom page, and a click on the action text opens the
 * market-info page. setData fills the action text from a stock's name or with a no-stock message.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;

public class MarketStatusView extends FrameLayout implements View.OnClickListener {
    /**
     * The constructor's context is kept for setData and for the action-text click, instead of the
     * clicked view's context.
     */
    private Context context;
    private View defaultView;
    private View retryView;
    private View emptyView;
    private TextView titleText;
    private TextView actionText;

    public MarketStatusView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.marketStatusView, this);
        findViewById(IdRes.marketStatusEntry).setOnClickListener(this);
        defaultView = findViewById(IdRes.marketStatusDefault);
        retryView = findViewById(IdRes.marketStatusRetry);
        emptyView = findViewById(IdRes.marketStatusEmpty);
        titleText = findViewById(IdRes.marketStatusTitleText);
        // The action text lives inside retryView, so its text is seen only in the retry state.
        actionText = retryView.findViewById(IdRes.marketStatusActionText);
        actionText.setOnClickListener(this);
    }

    public void showContent() {
        defaultView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showRetry() {
        defaultView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty(OnClickListener listener) {
        defaultView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Each call replaces the title text's click listener with the one passed in.
        titleText.setOnClickListener(listener);
    }

    public void hideAll() {
        defaultView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        final int id = v.getId();
        if (id == IdRes.marketStatusEntry) {
            AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
            TeachStatManager.trackPageView("ggxqy088");
        } else if (id == IdRes.marketStatusActionText) {
            AppRouter.openMarketInfo(this.context);
        }
    }

    public void setData(StockData stock) {
        // Guards calls made before initViews has found the view.
        if (actionText == null) {
            return;
        }
        if (stock != null) {
            actionText.setText(context.getString(StringRes.marketStatusStockFormat, stock.name));
        } else {
            actionText.setText(context.getString(StringRes.marketStatusNoStock));
        }
    }
}
