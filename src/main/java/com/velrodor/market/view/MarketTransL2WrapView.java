/*
 * Wraps a MarketTransL2DataView, inflated from its layout, in a nested scroll container and
 * forwards both setData overloads and isEmpty to it. After each layout it records how far the
 * content can scroll.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.widget.NestedScrollView;

import model2.Counters;

import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;

import java.util.List;

public class MarketTransL2WrapView extends NestedScrollView {
    private MarketTransL2DataView dataView;
    private int scrollRange;

    public MarketTransL2WrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTransL2WrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.market_trans_l2_wrap_view, this);
        dataView = (MarketTransL2DataView) findViewById(IdRes.trans_data_view);
    }

    public boolean isEmpty() {
        return dataView.isEmpty();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Content height minus viewport height, floored at 0: 900 px of rows in a 400 px view give
        // 500, and shorter content gives 0.
        scrollRange = Math.max(0, dataView.getMeasuredHeight() - getHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setData(StockData data) {
        dataView.setData(data);
    }

    public void setData(List<Counters> comments) {
        dataView.setData(comments);
    }
}
