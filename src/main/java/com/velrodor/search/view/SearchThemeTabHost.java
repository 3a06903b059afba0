/*
 * Horizontal strip of tab views built from titles that tracks one selected index and tells a
 * listener about clicks and selection changes. Each tab's tag holds its index, which onClick reads
 * back.
 */
package com.velrodor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.market.ui3.SearchThemeLayouts;
import searchui.TabColors;
import app.market.ui3.ViewIds;

public class SearchThemeTabHost extends LinearLayout implements View.OnClickListener {
    public interface OnTabListener {
        void onTabChanged(int tabIndex);
        void onTabClicked(int tabIndex);
    }

    /**
     * -1 means no tab is selected, so the first setCurrentTab with any valid index styles the tabs
     * and notifies the listener.
     */
    private int currentTab = -1;

    private OnTabListener tabListener;

    public SearchThemeTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchThemeTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer index that setTabs stored, so only views built there may use this
        // listener.
        int index = (int) v.getTag();

        if (tabListener != null) {
            // onTabClicked fires on every click, before onTabChanged, which fires only when the
            // index changes.
            tabListener.onTabClicked(index);

        }
        setCurrentTab(index);
    }

    public void setCurrentTab(int newTabIndex) {
        if (currentTab != newTabIndex) {
            updateTabStyles(newTabIndex);
            if (tabListener != null) {
                // currentTab is updated after this call, so getCurrentTab still returns the old
                // index inside onTabChanged.
                tabListener.onTabChanged(newTabIndex);
            }
            currentTab = newTabIndex;
        }
    }
    public int getCurrentTab() {
        return currentTab;
    }
    private void updateTabStyles(int tabIndex) {
        for (int i=0; i<getTabCount(); i++) {
            View tabView = getTab(i);
            // Each child must contain a tabName view, which holds for tabs built by setTabs.
            TextView nameView = (TextView) tabView.findViewById(ViewIds.tabName);

            if (i == tabIndex) {
                nameView.setSelected(true);
                nameView.setTextColor(getContext().getResources().getColor(TabColors.tabSelected));
            } else {
                nameView.setSelected(false);
                nameView.setTextColor(getContext().getResources().getColor(TabColors.tabNormal));
            }
        }
    }

    public View getTab(int index) {
        return getChildAt(index);
    }
    public int getTabCount() {
        return getChildCount();
    }

    public void setTabs(Context context, String[] titles) {
        removeAllViews();
        for (int i=0; i<titles.length; i++) {

            View tabView = LayoutInflater.from(context).inflate(SearchThemeLayouts.tabItem, this, false);
            TextView nameView = (TextView) tabView.findViewById(ViewIds.tabName);
            nameView.setText(titles[i]);
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            addView(tabView);
        }
        // Resetting to -1 lets the next setCurrentTab fire even for the index that was selected
        // before.
        currentTab = -1;
    }

    public void setOnTabListener(OnTabListener listener) {
        tabListener = listener;
    }
}
