/*
 * Horizontal row of text tabs with dividers between them, each tab inflated from a layout and
 * holding its own indicator image. setTabs rebuilds every tab and tags each with its index. A
 * click reports onTabClicked and then calls setCurrentTab, which restyles every tab and reports
 * onTabChanged only when the selection really changes. currentTab is -1 until a tab is selected,
 * and setTabs sets it back to -1 without restyling.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.compat.ResourceUtils;
import app.ui3.AppStyleables;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

public class UPSimpleTabHost extends LinearLayout implements View.OnClickListener {

    /**
     * A single Drawable instance, from the ui3_indicator attribute or the default resource, is
     * given to every tab's indicator image.
     */
    private Drawable indicator = null;
    private TabListener listener;
    /**
     * Index of the selected tab, or -1 when none is selected.
     */
    private int currentTab = -1;

    public UPSimpleTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPSimpleTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Horizontal padding comes from a dimension resource, with none above or below, and
        // dividers are drawn only between tabs.
        int defPadding = context.getResources().getDimensionPixelSize(DimenRes.simple_tab_host_padding);
        setPadding(defPadding, 0, defPadding, 0);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ResourceUtils.getDrawable(context, DrawableRes.simple_tab_divider));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.UPSimpleTabHost);
        readAttributes(context, typedArray);
        typedArray.recycle();
    }

    private void readAttributes(Context context, TypedArray typedArray) {
        // Only attributes set in XML are visited. An indicator attribute that resolves to no
        // drawable is skipped, so the default below is used.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == AppStyleables.UPSimpleTabHost_ui3_indicator) {
                Drawable dr = typedArray.getDrawable(index);
                if (dr == null) {
                    continue;
                }
                indicator = dr;
            }
        }
        if (indicator == null) {
            indicator = ResourceUtils.getDrawable(context, DrawableRes.simple_tab_indicator);
        }
    }

    /**
     * Every child must contain tab_text and tab_indicator views, as the views built by setTabs do.
     * The selected tab gets 18sp bold text and a visible indicator; the others get 14sp plain text
     * and a hidden one. An index outside the tabs leaves every tab unselected.
     */
    private void updateTabStyles(int tabIndex) {
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = getTabView(i);
            TextView tabText = (TextView) tabView.findViewById(ResourceIds.tab_text);
            View tabIndicator = tabView.findViewById(ResourceIds.tab_indicator);
            if (i == tabIndex) {
                tabText.setSelected(true);
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tabText.setTypeface(Typeface.DEFAULT_BOLD);
                tabIndicator.setVisibility(VISIBLE);
            } else {
                tabText.setSelected(false);
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText.setTypeface(Typeface.DEFAULT);
                tabIndicator.setVisibility(GONE);
            }
        }
    }

    /**
     * Tab index equals child position, so an index out of range returns null.
     */
    public View getTabView(int index) {
        return getChildAt(index);
    }

    public void setTabs(Context context, String[] texts) {
        // texts must not be null; an empty array leaves the host with no tabs.
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            View tabView = LayoutInflater.from(context).inflate(LayoutRes.simple_tab_item, this, false);
            TextView tabText = (TextView) tabView.findViewById(ResourceIds.tab_text);
            ImageView tabIndicator = (ImageView) tabView.findViewById(ResourceIds.tab_indicator);
            tabText.setText(texts[i]);
            tabIndicator.setImageDrawable(indicator);
            // The index stored in the tag is what onClick reads back to find the clicked tab.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            addView(tabView);
        }
        // The new tabs keep their layout's default style until setCurrentTab is called. Since
        // currentTab is now -1, a call with any valid index restyles them.
        currentTab = -1;
    }

    public int getCurrentTab(){
        return currentTab;
    }

    public int getTabCount() {
        return getChildCount();
    }

    @Override
    public void onClick(View v) {
        // onTabClicked fires on every click, even on the tab already selected, and always before
        // onTabChanged.
        int tabIndex = (int) v.getTag();
        if (listener != null) {
            listener.onTabClicked(tabIndex);
        }
        setCurrentTab(tabIndex);
    }

    public void setCurrentTab(int tab) {
        // A repeat call with the current index does nothing. Passing -1 unstyles every tab and
        // reports -1 as the new tab.
        if (currentTab != tab) {
            updateTabStyles(tab);
            if (listener != null) {
                // The listener runs before currentTab is updated, so calling getCurrentTab inside
                // onTabChanged still returns the previous tab.
                listener.onTabChanged(tab);
            }
            currentTab = tab;
        }
    }

    public void setOnTabListener(TabListener listener) {
        this.listener = listener;
    }

    public interface TabListener {
        void onTabChanged(int tab);

        void onTabClicked(int tab);
    }
}
