/*
 * Two-tab header with a theme button and a help button. Tab clicks go through setCurrentTab, which
 * updates the selected states and notifies the listener. The theme button opens the theme table
 * screen for the stock given to setData, and the help button opens a fixed help page. Whether the
 * theme button shows is decided once, in the constructor.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.res.IdRes;
import app.res.LayoutRes;
import app.market.data.StockData;

import com.velrodor.market.activity.MarketThemeTableStyleActivity;

public class MarketStockTabHost extends FrameLayout implements View.OnClickListener {
    private OnTabChangeListener listener;
    private TextView firstTabView;
    private TextView secondTabView;
    private View themeButton;
    private View helpButton;
    private StockData stockData;
    /**
     * Starts at -1, so the first setCurrentTab call, even with 0, notifies the listener.
     */
    private int currentTab = -1;

    public MarketStockTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_tab_host, this);
        firstTabView = findViewById(IdRes.stock_tab_first);
        secondTabView = findViewById(IdRes.stock_tab_second);
        themeButton = findViewById(IdRes.stock_tab_theme);
        helpButton = findViewById(IdRes.stock_tab_help);
        firstTabView.setOnClickListener(this);
        secondTabView.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        boolean hasModule = AppPackages.isAllInstalled(context, 13);
        boolean canAccess = DeviceInfoUtils.isAllowed(context);
        boolean hasAccess = DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 13));
        // The theme button is hidden only when isAllInstalled holds and either access is not
        // allowed or hasPermissions reports true; in every other case it is shown.
        if (hasModule && (!canAccess || hasAccess)) {
            themeButton.setVisibility(View.GONE);
        } else {
            themeButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelection(int index) {
        firstTabView.setSelected(index == 0);
        secondTabView.setSelected(index != 0);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (view == firstTabView) {
            setCurrentTab(0);
        } else if (view == secondTabView) {
            setCurrentTab(1);
        } else if (view == themeButton) {
            // Without stock data the tap does nothing; otherwise the stock goes to the activity
            // under the "data" extra.
            if (stockData != null) {
                context.startActivity(new Intent(context, MarketThemeTableStyleActivity.class).putExtra("data", stockData));
            }
        } else if (view == helpButton) {
            SchemeUrlHandler.openUrl(context, "https://cdn.market.example/project/gnnhelpcenter20200924/cnt_md/tccfgnjs.html");
        }
    }

    public void setCallback(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An unchanged index does nothing. The listener runs before currentTab is stored, so
     * getCurrentTab inside onTabChanged returns the old index.
     */
    public void setCurrentTab(int index) {
        if (currentTab != index) {
            updateSelection(index);
            if (listener != null) {
                listener.onTabChanged(index);
            }
            currentTab = index;
        }
    }

    public void setData(StockData data) {
        stockData = data;
    }

    /**
     * Ignored unless exactly two texts are given.
     */
    public void setTabTexts(String[] tabTexts) {
        if (tabTexts != null && tabTexts.length == 2) {
            firstTabView.setText(tabTexts[0]);
            secondTabView.setText(tabTexts[1]);
        }
    }

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }
}
