/*
 * Builds a vertical home-screen section from an inflated layout holding a title, a flipping notice
 * strip, a grid, and list, empty and loading views, and wires three clickable areas to navigation
 * plus click statistics. The host calls setLifeCycle first, then refresh or loadData. That method
 * requests the data once and, when it returns, fills both adapters and switches among the list,
 * empty and network-error states. The callback checks the lifecycle before touching any view, so
 * results that arrive after the host became inactive are dropped. The button click reads whichever
 * notice the flipper currently shows, so it depends on the flip adapter holding the last loaded
 * list.
 */
package com.velrodor.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.LinearLayout;

import bb.HomeFlipAdapter;
import bb.HomeGridAdapter;

import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.teach.R;

import n9.LifeCycle;
import n9.LifeCycleAware;

import com.velrodor.base.utils.ViewUtils;

import t8.UrlNavigator;

import v8.DataApi;
import v8.ListResult;
import v8.SimpleCallback;

import w8.NoticeItem;

import ja.StatsApi;

public class HomeListNNXYView extends LinearLayout implements View.OnClickListener, LifeCycleAware {
    private LinearLayout llView;
    private View xuexiLayout;
    private AdapterViewFlipper flipView;
    private UPEmptyView emptyView;
    private View loadingView;
    private HomeFlipAdapter flipAdapter;
    private HomeGridAdapter gridAdapter;
    /**
     * Supplied by the host through setLifeCycle; it must be set before a request returns, because
     * the callback reads it without a null check.
     */
    private LifeCycle lifeCycle;

    public HomeListNNXYView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListNNXYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.home_list_nnxy_view, this);

        findViewById(R.id.home_list_nnxy_title).setOnClickListener(this);
        findViewById(R.id.home_list_nnxy_wdkc_view).setOnClickListener(this);
        findViewById(R.id.home_list_nnxy_button_view).setOnClickListener(this);

        Resources res = getResources();
        llView = findViewById(R.id.home_list_nnxy_ll_view);
        xuexiLayout = findViewById(R.id.home_list_nnxy_xuexi_layout);
        flipView = findViewById(R.id.home_list_nnxy_flip_view);
        emptyView = findViewById(R.id.home_list_nnxy_empty_view);
        loadingView = findViewById(R.id.home_list_nnxy_loading_view);
        ViewUtils.setFlipAnimation(flipView, res.getDimensionPixelSize(R.dimen.home_list_nnxy_flip_height), 300L);
        flipAdapter = new HomeFlipAdapter();
        flipView.setAdapter(flipAdapter);
        UPAdapterGridView gridView = findViewById(R.id.home_list_nnxy_grid_view);
        gridAdapter = new HomeGridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Each show method hides the loading view, so the first state shown after a request ends also
     * removes the spinner.
     */
    private void showList() {
        llView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        llView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(GONE);
    }

    private void showNetworkError() {
        llView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void refresh() {
        // 刷新页面数据
        loadData();
    }

    @Override
    public void reset() {
    }

    /**
     * Public so the host can load directly, while refresh delegates here. No request is made when
     * the view has no context.
     */
    public void loadData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        DataApi.requestNNXYData(context, new SimpleCallback() {
            @Override
            public void onResult(ListResult result) {
                if (!lifeCycle.isActive()) {
                    return;
                }

                if (result.isSuccessful()) {
                    // Flipping stops before the notice data is replaced. It restarts below only
                    // when the new list has at least two notices.
                    flipView.stopFlipping();
                    gridAdapter.setData(result.getGridList());
                    // Emptiness is judged by the grid alone. With no grid items the notice data is
                    // cleared as well, and the empty state appears even if the response carried
                    // notices.
                    if (gridAdapter.getItemCount() == 0) {
                        flipAdapter.setData(null);
                        showEmpty();
                    } else {
                        flipAdapter.setData(result.getFlipList());
                        int count = flipAdapter.getCount();
                        // The notice strip is hidden when there are no notices. With exactly one
                        // notice it is shown but stays still; for example, a count of 1 leaves it
                        // static while a count of 3 starts rotation.
                        xuexiLayout.setVisibility(count == 0 ? GONE : VISIBLE);
                        if (count > 1) {
                            flipView.startFlipping();
                        }
                        showList();
                    }
                } else {
                    // A failed request replaces whatever was on screen with the network error,
                    // even after an earlier successful load.
                    showNetworkError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        // Each clickable area opens its own address and reports its own click code. Clicks from
        // other ids do nothing.
        if (id == R.id.home_list_nnxy_title) {
            UrlNavigator.navigate(context, "https://portal.example/video/");
            StatsApi.reportClick("sy071");
        } else if (id == R.id.home_list_nnxy_wdkc_view) {
            UrlNavigator.navigate(context, "https://portal.example/tg/list/course");
            StatsApi.reportClick("sy072");
        } else if (id == R.id.home_list_nnxy_button_view) {
            // Opens the notice the flipper currently displays. When there is no such item, the
            // click is still reported to statistics but nothing opens.
            NoticeItem item = flipAdapter.getItem(flipAdapter.getCurrentPosition());
            if (item != null) {
                UrlNavigator.navigate(context, item.url);
            }
            StatsApi.reportClick("sy073");
        }
    }

    @Override
    public void setLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
