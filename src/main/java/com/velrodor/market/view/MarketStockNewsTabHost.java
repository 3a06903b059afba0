/*
 * Two-tab switch bar: a click on either tab calls setCurrentTab, which updates the selected states
 * and notifies the registered listener. currentTab starts at -1 while the first tab is already
 * drawn selected, so the first setCurrentTab call, even with 0, notifies the listener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

public class MarketStockNewsTabHost extends LinearLayout implements View.OnClickListener {
    private OnTabChangeListener callback;
    private TextView firstTabView;
    private TextView secondTabView;
    private int currentTab = -1;

    public MarketStockNewsTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockNewsTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(DrawableIds.news_tab_background);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_news_tab_host, this);
        firstTabView = findViewById(IdRes.news_tab_first);
        secondTabView = findViewById(IdRes.news_tab_second);
        firstTabView.setSelected(true);
        firstTabView.setOnClickListener(this);
        secondTabView.setOnClickListener(this);
    }

    /**
     * Any index other than 0 selects the second tab.
     */
    private void updateSelection(int index) {
        firstTabView.setSelected(index == 0);
        secondTabView.setSelected(index != 0);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onClick(View view) {
        if (view == firstTabView) {
            setCurrentTab(0);
        } else if (view == secondTabView) {
            setCurrentTab(1);
        }
    }

    public void setCallback(OnTabChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when the index is unchanged. The listener runs before currentTab is stored, so
     * getCurrentTab inside onTabChanged still returns the previous index.
     */
    public void setCurrentTab(int index) {
        if (currentTab != index) {
            updateSelection(index);
            if (callback != null) {
                callback.onTabChanged(index);
            }
            currentTab = index;
        }
    }

    /**
     * Ignored unless exactly two texts are given.
     */
    public void setTabTexts(String[] texts) {
        if (texts != null && texts.length == 2) {
            firstTabView.setText(texts[0]);
            secondTabView.setText(texts[1]);
        }
    }

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }
}
