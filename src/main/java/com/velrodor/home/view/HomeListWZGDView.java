/*
 * Shows a video list together with live-broadcast details and a config value, plus quotes for the
 * stocks the rows reference. refresh clears two counters and fires three independent requests. The
 * config request only feeds the adapter. The live-detail and video-list requests each bump
 * successCount or failCount and then call updateState. On success, the video-list path ends the
 * previous quote subscription on presenter slot 0 and, when the adapter has rows, starts a new one
 * from adapter.getStocks(); reset stops it. The callbacks can finish in any order, so the visible
 * state is re-evaluated after each counted one.
 */
package com.velrodor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import bb.VideoListAdapter;

import be.ListPresenter;
import be.MarketData;
import be.RequestParams;
import be.ResponseCallback;
import be.ResponseData;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.taf.protocol.NTG.VideoLiveDetail;
import com.velrodor.teach.R;

import java.util.Iterator;
import java.util.List;

import n9.LifeCycle;
import n9.LifeCycleAware;

import t8.ConfigApi;

import v8.DataApi;
import v8.DataCallback;
import v8.DataResult;

import w8.VideoItem;

public class HomeListWZGDView extends FrameLayout implements LifeCycleAware {
    private UPAdapterListView listView;
    private UPEmptyView emptyView;
    private View loadingView;
    private VideoListAdapter adapter;
    private ListPresenter presenter;
    private LifeCycle lifeCycle;

    /**
     * Count how many of the two state-relevant requests, live detail and video list, finished with
     * success or failure during the current refresh.
     */
    private int successCount;
    private int failCount;

    public HomeListWZGDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListWZGDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_wzgd_view, this);

        listView = findViewById(R.id.home_list_wzgd_list_view);
        emptyView = findViewById(R.id.home_list_wzgd_empty_view);
        loadingView = findViewById(R.id.home_list_wzgd_loading_view);

        adapter = new VideoListAdapter(this);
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
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(GONE);
    }

    private void showNetworkError() {
        listView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
        loadingView.setVisibility(GONE);
    }

    private void stopQuotes() {
        presenter.stop(0);
    }

    // The empty or error state is shown only when both requests ended the same way
    private void updateState() {
        // A non-empty adapter shows the list at once, whichever request filled it. For example, if
        // the first request to finish leaves items in the adapter, the list appears before the
        // second one returns. With an empty adapter after one success and one failure, neither
        // branch runs and the current views stay as they are.
        if (adapter.getItemCount() == 0) {
            if (successCount == 2) {
                showEmpty();
            } else if (failCount == 2){
                showNetworkError();
            }
        } else {
            showList();
        }
    }

    @Override
    public void refresh() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The counters are cleared before any request is issued, so the callbacks below count from
        // zero for this refresh.
        successCount = 0;
        failCount = 0;
        // The config result is not counted in the state logic. It only feeds the adapter, and a
        // failure leaves the earlier config in place.
        ConfigApi.requestConfig(context, "gnn_huiyuan", new ConfigApi.ConfigCallback() {
            @Override
            public void onResult(ConfigApi.ConfigResult result) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (result.isSuccessful()) {
                    adapter.setConfig(result.getData());
                }
            }
        });
        DataApi.requestLiveDetail(context, 2, new DataCallback<VideoLiveDetail>() {
            @Override
            public void onResult(DataResult<VideoLiveDetail> result) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (result.isSuccessful()) {
                    adapter.setLiveDetail(result.getData());
                    successCount++;
                } else {
                    failCount++;
                }

                updateState();
            }
        });

        DataApi.requestVideoList(context, new DataCallback<List<VideoItem>>() {
            @Override
            public void onResult(DataResult<List<VideoItem>> result) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (result.isSuccessful()) {
                    // Ends the old subscription before the new video list replaces the adapter's
                    // stock set.
                    stopQuotes();
                    adapter.setVideoList(result.getData());
                    // Quotes are requested only when rows exist; loadVideos also returns early
                    // when those rows reference no stocks.
                    if (adapter.getItemCount() > 0) {
                        loadVideos();
                    }
                    successCount++;
                } else {
                    failCount++;
                }
                updateState();
            }
        });
    }

    @Override
    public void reset() {
        stopQuotes();
    }

    /**
     * Subscribes to quotes for every stock the adapter reports, adding one market/code pair each
     * in simple mode. Nothing starts when the adapter lists no stocks.
     */
    public void loadVideos() {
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

        // Id 0 is shared with stopQuotes. Responses after the host became inactive are dropped.
        presenter.start(0, params, new ResponseCallback() {
            @Override
            public void onResponse(ResponseData data) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (data.isSuccessful()) {
                    // Successful pushes update the stock data in the adapter; failed ones leave
                    // the existing values untouched.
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
