/*
 * Index button for the watchlist home page. It reuses QuoteItemView, supplies its own layout, and
 * swaps the arrow image when the expanded state changes.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.util.AttributeSet;

import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.LayoutRes;

import com.velrodor.market.view.QuoteItemView;

/**
 * 行情，自选股首页指数按钮视图
 *
 */
public class MarketOptionalIndexButtonView extends QuoteItemView {

    public MarketOptionalIndexButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_optional_index_button_view;
    }

    @Override
    public void onExpandChanged(boolean expanded, StockData data) {
        if (expanded) {
            arrowView.setImageResource(DrawableIds.market_optional_index_arrow_expanded);
        } else {
            arrowView.setImageResource(DrawableIds.market_optional_index_arrow_collapsed);
        }
    }

    /**
     * Reports the expanded flag inherited from QuoteItemView as the checked state.
     */
    public boolean isChecked() {
        return expanded;
    }
}
