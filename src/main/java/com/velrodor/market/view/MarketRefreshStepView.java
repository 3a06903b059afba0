/*
 * Wraps a TimelineView in the pull-to-refresh base and gates pulls on the timeline's position: a
 * left pull needs isAtStart() and a right pull needs isAtEnd().
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.common.hrefresh.PullToRefreshBase;

import app.chart2.TimelineView;

public class MarketRefreshStepView extends PullToRefreshBase<TimelineView> {

    public MarketRefreshStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TimelineView createRefreshableView(Context context, AttributeSet attrs) {
        // Only the context is passed on, so the timeline is built without the container's XML
        // attributes.
        return new TimelineView(context);
    }

    @Override
    protected boolean canPullLeft() {
        return refreshableView.isAtStart();
    }

    @Override
    protected boolean canPullRight() {
        return refreshableView.isAtEnd();
    }
}
