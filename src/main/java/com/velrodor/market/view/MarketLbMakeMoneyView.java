/*
 * Hosts the plot view and switches among content, empty and loading panels according to a stock
 * query. onAttach starts the request and onDetach cancels it, both using request id 0. The
 * callback ignores results once lifeCycle reports inactive. On success it copies the non-empty
 * sections into dataMap, passes them to the plot view and picks a panel. On failure it shows the
 * error panel only when no earlier data is on screen.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.common.AppRouter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.StockData.Shape;
import app.res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.List;

public class MarketLbMakeMoneyView extends FrameLayout implements LifecycleHost, View.OnClickListener {
    private MarketLbMakeMoneyPlotView plotView;
    private View moreView;

    private View contentView;
    private View emptyView;
    private View loadingView;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * Non-empty sections from the last successful response. The plot view holds this same array,
     * so it is cleared and refilled in place before setData rebuilds the rows.
     */
    private SparseArray<List<Shape>> dataMap = new SparseArray<>();

    private MarketRequester requester;
    /**
     * Must be set before a response arrives, because onData reads it without a null check.
     */
    private ActiveCheck lifeCycle;

    public MarketLbMakeMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLbMakeMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requester = new MarketRequester(context, 15000);

        LayoutInflater.from(context).inflate(LayoutIds.hb_ui_view_market_lb_make_money, this);
        contentView = findViewById(ViewIds.ll_content);
        emptyView = findViewById(ViewIds.ll_empty);
        loadingView = findViewById(ViewIds.ll_loading);
        plotView = contentView.findViewById(ViewIds.view_plot);
        moreView = contentView.findViewById(ViewIds.ll_more);
        moreView.setOnClickListener(this);
        emptyIcon = emptyView.findViewById(ViewIds.hb_ui_image_empty_icon);
        emptyText = emptyView.findViewById(ViewIds.hb_ui_text_empty_msg);
    }

    @Override
    public void setLifeCycle(ActiveCheck lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(DrawableIds.ic_empty);
        emptyText.setText(StringIds.hb_ui_text_load_empty);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Same panel and icon as showEmpty; only the message differs.
     */
    private void showError() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(DrawableIds.ic_empty);
        emptyText.setText(StringIds.hb_ui_text_load_error);
        loadingView.setVisibility(View.GONE);
    }

    private void loadData() {
        QueryParams p = new QueryParams();
        p.setStart(0);
        p.setEnd(3);
        // Request id 0 is the one cancelLoad cancels.
        requester.requestLbStock(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet set) {
                // Responses that arrive after the host turns inactive change no views.
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (set.isSuccess()) {
                    // Cleared only on success, so a failed refresh keeps the earlier rows.
                    dataMap.clear();

                    SparseArray<List<Shape>> sections = set.getShapes();
                    boolean hasValue;
                    if (sections != null && sections.size() > 0) {
                        hasValue = false;
                        for (int i = 0; i < sections.size(); i++) {
                            List<Shape> infos = sections.valueAt(i);
                            // Null or empty lists are dropped, so hasValue is true exactly when at
                            // least one entry reaches dataMap.
                            if (infos != null && !infos.isEmpty()) {
                                dataMap.put(sections.keyAt(i), infos);
                                hasValue = true;
                            }
                        }
                    } else {
                        hasValue = false;
                    }
                    plotView.setData(dataMap);

                    if (hasValue) {
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        moreView.setVisibility(View.GONE);
                    }

                    if (dataMap.size() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    // When the lifecycle host is a MarketLbEffectView, it is hidden entirely while
                    // there is no data.
                    if (lifeCycle instanceof MarketLbEffectView) {
                        ((MarketLbEffectView) lifeCycle).setVisibility(dataMap.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // A failure replaces the content only when nothing was loaded before.
                    if (dataMap.size() == 0) {
                        showError();
                    }
                }
            }
        });
    }

    private void cancelLoad() {
        requester.cancel(0);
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
    public void onClick(View v) {
        Context context = v.getContext();
        // Only the "more" row is registered with this listener, and it opens the earning-effect
        // screen.
        if (v.getId() == ViewIds.ll_more) {
            AppRouter.openEarnEffect(context);
        }
    }
}
