/*
 * Wraps a ChartView in the pull-to-refresh base, allowing a pull in one direction only when the
 * chart can still scroll the opposite way.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.common.hrefresh.PullToRefreshBase;

import chart.ui.ChartView;

public class MarketRefreshMoodView extends PullToRefreshBase<ChartView> {

    public MarketRefreshMoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ChartView createRefreshableView(Context context, AttributeSet attrs) {
        // Only the context is passed on, so the chart is built without the container's XML
        // attributes.
        return new ChartView(context);
    }

    @Override
    protected boolean canPullLeft() {
        // The directions are crossed: a left pull depends on the chart's ability to scroll right.
        return refreshableView.canScrollRight();
    }

    @Override
    protected boolean canPullRight() {
        return refreshableView.canScrollLeft();
    }
}
