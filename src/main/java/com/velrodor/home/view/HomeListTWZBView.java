/*
 * Shows a list of items in a frame that shares one empty/error panel, then subscribes to quotes
 * for the stocks those items reference. refresh requests the list and copies it into the view's
 * own items list, which it hands to the adapter. It then starts a quote subscription built from
 * adapter.getStocks(), and reset stops that subscription. Presenter slot 0 is used for both start
 * and stop, so each successful refresh ends the previous subscription before the list changes.
 * Callbacks are ignored once the lifecycle reports inactive, and setLifeCycle must be called
 * before any result arrives.
 */
package com.velrodor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bb.HomeListAdapter;

import be.ListPresenter;
import be.MarketData;
import be.RequestParams;
import be.ResponseCallback;
import be.ResponseData;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import n9.LifeCycle;
import n9.LifeCycleAware;

import v8.DataApi;
import v8.DataCallback;
import v8.DataResult;

import w8.ZhiboItem;

public class HomeListTWZBView extends FrameLayout implements LifeCycleAware {
    /**
     * The same list instance goes to the adapter on every refresh; it is cleared and refilled in
     * place rather than replaced.
     */
    private List<ZhiboItem> items = new ArrayList<>();
    private UPAdapterListView listView;
    private View emptyView;
    private View loadingView;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private HomeListAdapter adapter;
    private ListPresenter presenter;
    private LifeCycle lifeCycle;

    public HomeListTWZBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListTWZBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_twzb_view, this);

        listView = findViewById(R.id.home_list_twzb_list_view);
        emptyView = findViewById(R.id.home_list_twzb_empty_view);
        loadingView = findViewById(R.id.home_list_twzb_loading_view);
        // showEmpty and showNetworkError rewrite this icon and title so that one plain panel
        // serves both states.
        emptyIcon = emptyView.findViewById(R.id.up_common_empty_icon);
        emptyTitle = emptyView.findViewById(R.id.up_common_empty_title);
        adapter = new HomeListAdapter();
        listView.setAdapter(adapter);
        presenter = new ListPresenter(context);
    }

    private void showList() {
        listView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyIcon.setImageResource(R.drawable.up_common_icon_empty_no_data);
        emptyTitle.setText(R.string.up_common_empty_data);
        loadingView.setVisibility(GONE);
    }

    private void showNetworkError() {
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyIcon.setImageResource(R.drawable.up_common_icon_empty_no_network);
        emptyTitle.setText(R.string.up_common_empty_network);
        loadingView.setVisibility(GONE);
    }

    private void stopQuotes() {
        presenter.stop(0);
    }

    @Override
    public void refresh() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        DataApi.requestTWZBList(context, new DataCallback<List<ZhiboItem>>() {
            @Override
            public void onResult(DataResult<List<ZhiboItem>> result) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (result.isSuccessful()) {
                    // Ends the running subscription for the previous stocks before the stock set
                    // is rebuilt from the new items.
                    stopQuotes();
                    items.clear();
                    List<ZhiboItem> list = result.getData();
                    // A null list leaves items empty, which leads to the empty state below.
                    if (list != null) {
                        items.addAll(list);
                    }
                    adapter.setData(items);
                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        // Quotes load only after setData, because loadQuotes reads the stocks from
                        // the adapter and not from the response.
                        loadQuotes();
                        showList();
                    }
                } else {
                    // On failure, an already populated list stays on screen; the network error
                    // appears only when nothing has been loaded yet.
                    if (items.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    @Override
    public void reset() {
        stopQuotes();
    }

    /**
     * Builds simple-mode params with one market/code pair per stock the adapter reports. With no
     * stocks nothing starts, so a subscription stopped earlier stays stopped.
     */
    public void loadQuotes() {
        RequestParams params = new RequestParams();
        params.setSimpleMode(true);
        Iterator<MarketData> iterator = adapter.getStocks().iterator();
        while (iterator.hasNext()) {
            MarketData data = iterator.next();
            params.add(data.market, data.code);
        }

        if (params.size() == 0) {
            return;
        }

        presenter.start(0, params, new ResponseCallback() {
            @Override
            public void onResponse(ResponseData data) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (data.isSuccessful()) {
                    // Quote pushes only update the adapter. Failed responses are ignored and the
                    // last prices remain.
                    adapter.setStockData(data.getData());
                }
            }
        });
    }

    @Override
    public void setLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
