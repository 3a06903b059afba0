/*
 * One clickable tile in the home list that shows an item's name and change ratio. setData supplies
 * the item and setHqMap the quote lookup; both call refresh, so they can arrive in either order,
 * and a later quote map updates the tile in place. When the allView child is visible the tile is
 * in a fixed mode: refresh leaves the text alone and a tap opens the block screen instead of the
 * stock.
 */
package com.velrodor.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPStateLinearLayout;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.teach.R;

import app.market.data.StockData;

import app.fields.QuoteFormatter;

import app.stat.TeachStatManager;

/**
 * 首页涨停题材分析Item
 */
public class HomeLZTCItemView extends UPStateLinearLayout implements View.OnClickListener {

    private UPAutoSizeTextView nameView;
    private TextView ratioView;
    private UPAutoSizeTextView allView;

    private GradientDrawable backgroundDrawable;

    private StockData itemData;

    /**
     * Quote lookup keyed by UPMarketDataCache.quoteKey(market, code). It may be replaced at any
     * time through setHqMap.
     */
    private SparseArray<StockData> hqMap;

    public HomeLZTCItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLZTCItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.home_list_lztc_item_view, this);
        nameView = findViewById(R.id.home_list_lztc_item_name);
        ratioView = findViewById(R.id.home_list_lztc_item_ratio);
        allView = findViewById(R.id.home_list_lztc_item_all);
        // Left-to-right gradient between two fixed colors, built once and kept as the background.
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xFFFDF0EE, 0xFFFDE8E4});
        setBackground(backgroundDrawable);
        setOnClickListener(this);
    }

    public StockData getData() {
        return itemData;
    }

    @Override
    public void onClick(View v) {
        // The same visibility check as in refresh decides the tap: the block screen in the allView
        // mode, otherwise the bound stock.
        if (allView.getVisibility() == VISIBLE) {
            AppRouter.openBlockTck(getContext(), 0);
        } else {
            if (itemData != null) {
                AppRouter.openStock(getContext(), itemData.market, itemData.code);
            }
            // The page view is recorded in this branch even when no item is bound and nothing
            // opens.
            TeachStatManager.trackPageView("sy085");
        }
    }

    public void setData(StockData data) {
        this.itemData = data;
        refresh();
    }

    public void setHqMap(SparseArray<StockData> map) {
        this.hqMap = map;
        refresh();
    }

    private void refresh() {
        if (allView.getVisibility() == VISIBLE) {
            return;
        }
        StockData data = null;
        if (itemData != null && hqMap != null) {
            // The quote is found with the key built from the item's market and code, the form
            // hqMap is keyed with; a missing entry leaves data null.
            data = hqMap.get(UPMarketDataCache.quoteKey(itemData.market, itemData.code));
        }
        String name = null;
        if (itemData != null) {
            name = itemData.name;
        }
        // Name order: the item's own name, then the quote's name, then "--" when both are empty.
        if (TextUtils.isEmpty(name) && data != null) {
            name = data.name;
        }
        if (TextUtils.isEmpty(name)) {
            name = "--";
        }
        nameView.setText(name);

        final Context context = getContext();
        // Without a quote the ratio shows "--" in the flat color; otherwise both text and color
        // follow data.changeRatio.
        if (data == null) {
            ratioView.setText("--");
            ratioView.setTextColor(QuoteStyles.getFlatColor(context));
        } else {
            ratioView.setText(QuoteFormatter.formatChangeOrDash(data.changeRatio, data.changeRatio, data.precision));
            ratioView.setTextColor(QuoteStyles.getColorByValue(context, data.changeRatio));
        }
    }
}
