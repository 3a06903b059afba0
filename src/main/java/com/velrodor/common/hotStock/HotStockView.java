/*
 * Hosts three tabs over three data pages in a vertical layout and shows only the page of the
 * selected tab. The pages share the DataLoader interface. Selecting a different tab stops the old
 * page's request, updates selection and visibility, then starts the new page. The constructor only
 * sets visibility, so the host must call showCurrentPage itself for the initial page. setCallback
 * passes one callback to every page.
 */
package com.velrodor.common.hotStock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.stat.TeachStatManager;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import news.DataLoader;
import news.LoaderCallback;

public class HotStockView extends LinearLayout implements View.OnClickListener {

    /**
     * Indexed in step with pages: tab i shows page i.
     */
    private View[] tabs;
    private DataLoader[] pages;
    private int selectedIndex = 0;

    public HotStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.hot_stock_view, this);

        tabs = new View[] {
                findViewById(ResourceIds.hot_stock_tab_hhb),
                findViewById(ResourceIds.hot_stock_tab_rmqsg),
                findViewById(ResourceIds.hot_stock_tab_five_star)
        };
        for (int i = 0, count = tabs.length; i < count; i++) {
            View tab = tabs[i];
            tab.setOnClickListener(this);
        }

        // Page 0 is a common view with type 3, page 1 the RMQSG view, page 2 a common view with
        // type 1. setType runs here so that it precedes any start.
        pages = new DataLoader[3];
        HotStockCommonView summary = findViewById(ResourceIds.hot_stock_hhb);
        summary.setType(3);
        pages[0] = summary;
        pages[1] = findViewById(ResourceIds.hot_stock_rmqsg);
        HotStockCommonView panel = findViewById(ResourceIds.hot_stock_five_star);
        panel.setType(1);
        pages[2] = panel;
        updateTabs(selectedIndex);
    }

    private void selectTab(int index) {
        // Reselecting the current tab does nothing, so a second tap does not restart its request.
        if (selectedIndex != index) {
            hideCurrentPage();
            selectedIndex = index;
            updateTabs(selectedIndex);
            showCurrentPage();
        }
    }

    private void updateTabs(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        for (int i = 0; i < pages.length; i++) {
            // Each page is both a DataLoader and a View, so this cast holds for the three pages
            // set in the constructor.
            View page = (View) pages[i];
            page.setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    public void showCurrentPage() {
        pages[selectedIndex].start();
    }

    public void hideCurrentPage() {
        pages[selectedIndex].stop();
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        for (int i = 0, count = tabs.length; i < count; i++) {
            View tab = tabs[i];
            if (v == tab) {
                index = i;
                break;
            }
        }
        // Ignore clicks from views that are not tabs.
        if (index < 0) {
            return;
        }
        selectTab(index);
        // Page-view tracking is keyed by the clicked tab's id and runs after the switch.
        int id = v.getId();
        if (id == ResourceIds.hot_stock_tab_rmqsg) {
            TeachStatManager.trackPageView("sy038");
        } else if (id == ResourceIds.hot_stock_tab_five_star) {
            TeachStatManager.trackPageView("sy039");
        } else if (id == ResourceIds.hot_stock_tab_hhb) {
            TeachStatManager.trackPageView("sy042");
        }
    }

    public void setCallback(LoaderCallback callback) {
        for (DataLoader page : pages) {
            page.setCallback(callback);
        }
    }
}
