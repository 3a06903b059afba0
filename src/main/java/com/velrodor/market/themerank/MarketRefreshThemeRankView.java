/*
 * Wraps a chart view in a pull-to-refresh container whose pull checks follow the chart's
 * horizontal scrolling.
 */
package com.velrodor.market.themerank;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.common.hrefresh.PullToRefreshBase;

import chart4.ChartView;

/**
 * 行情--题材排行
 */
public class MarketRefreshThemeRankView extends PullToRefreshBase<ChartView> {
    public MarketRefreshThemeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canPullRight() {
        return refreshableView.canScrollLeft();
    }

    @Override
    protected boolean canPullLeft() {
        return refreshableView.canScrollRight();
    }

    @Override
    protected ChartView createRefreshableView(Context context, AttributeSet attrs) {
        return new ChartView(context);
    }
}
