/*
 * Shows four data views in a pull-to-refresh scroll view and forwards activity events to whichever
 * of them implement the callback interfaces. On create, each DataConsumer gets this activity. A
 * pull-down calls onShownChanged(true) on each VisibilityListener. onResume and onPause call
 * onPageEnter and onPageLeave on each PageLifecycle view.
 */
package com.velrodor.market.activity;

import android.os.Bundle;
import android.view.View;

import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;

import res.R;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshScrollView;
import com.velrodor.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个数据视图组成的下拉刷新页面
 */
public class MarketEyeBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fixed set of child views that all the forwarding loops walk, in the order they were
     * added.
     */
    private List<View> mEyeViews = new ArrayList<>();

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_bar_right) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.field_activity_eye);
        findViewById(R.id.title_bar_right).setOnClickListener(this);

        mEyeViews.add(findViewById(R.id.mine));
        mEyeViews.add(findViewById(R.id.quick_sell));
        mEyeViews.add(findViewById(R.id.infoflow));
        mEyeViews.add(findViewById(R.id.eye_main_position));

        for (View view : mEyeViews) {
            // A view that is missing from the layout is null, fails the instanceof test and is
            // skipped here and in every later loop.
            if (view instanceof DataConsumer) {
                ((DataConsumer) view).accept(this);
            }
        }

        final UPPullToRefreshBase mRefreshView = (UPPullToRefreshScrollView) findViewById(R.id.eye_refresh_view);
        mRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase base) {}

            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
                // A pull-down reaches each VisibilityListener as onShownChanged(true).
                for (View view : mEyeViews) {
                    if (view instanceof VisibilityListener) {
                        ((VisibilityListener) view).onShownChanged(true);
                    }
                }
                // Ends the refresh animation right after notifying the views, without waiting for
                // any reload they start.
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle view is told it left the page after the activity's own onPause has run.
        for (View view : mEyeViews) {
            if (view instanceof PageLifecycle) {
                ((PageLifecycle) view).onPageLeave();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle view is told it entered the page after super.onResume, which covers the
        // first show as well as every return to the screen.
        for (View view : mEyeViews) {
            if (view instanceof PageLifecycle) {
                ((PageLifecycle) view).onPageEnter();
            }
        }
    }
}
