/*
 * Hosts four stock-pool panels under one tab strip inside a FrameLayout, showing only the panel
 * that matches the selected tab and passing host events down to them. The constructor inflates the
 * layout, collects the panels into tabViews in a fixed order and wires the tab host. From then on
 * the tab listener keeps currentTab and panel visibility in step. Page enter and leave, data
 * delivery and visibility changes are forwarded to every panel that implements the matching
 * interface, and the "more" button opens a web page chosen by currentTab.
 */
package com.velrodor.market.eyeback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPSimpleTabHost;

import java.util.ArrayList;
import java.util.List;

import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.SchemeUrlHandler;

public class MarketEyeBackPoolTabView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, View.OnClickListener {
    /**
     * Panels in tab order: index i here must match tab title i in initTabs and branch i in
     * onClick, since all three go by the same position.
     */
    private List<View> tabViews = new ArrayList<>();
    private UPSimpleTabHost tabHost;
    /**
     * Selected tab position, starting at the first tab; onClick reads it to pick which page to
     * open.
     */
    private int currentTab = 0;
    private boolean active = false;

    public MarketEyeBackPoolTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBackPoolTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_eye_back_pool_tab_view, this);

        tabHost = findViewById(IdRes.eye_back_pool_tab_host);

        findViewById(IdRes.eye_back_pool_more).setOnClickListener(this);

        tabViews.add(findViewById(IdRes.eye_back_pool_first_board));
        tabViews.add(findViewById(IdRes.eye_back_pool_nine_yang));
        tabViews.add(findViewById(IdRes.eye_back_pool_pullback));
        tabViews.add(findViewById(IdRes.eye_back_pool_dragon));

        initTabs(context);
    }

    private void initTabs(Context context) {
        // Titles are passed in the same order the panels were added to tabViews.
        final String[] tabs = new String[]{"250首板掘金", "九阳神功", "回踩企稳", "蛟龙出海"};
        tabHost.setTabs(context, tabs);
        tabHost.setOnTabListener(new UPSimpleTabHost.TabListener() {
            @Override
            public void onTabChanged(int position) {
                // showTab runs only when the position differs from currentTab, so the
                // setCurrentTab(0) call below does not by itself change panel visibility. Until a
                // different tab is chosen, the layout's initial visibility decides which panel
                // shows.
                if (currentTab != position) {
                    currentTab = position;
                    showTab(currentTab);
                }
            }

            @Override
            public void onTabClicked(int position) {

            }
        });
        tabHost.setCurrentTab(currentTab);
    }

    private void showTab(int tabIndex) {
        // Makes exactly one panel VISIBLE and the rest GONE, so hidden panels take no layout
        // space; an index outside 0 to 3 hides all four.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(i == tabIndex ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageLeave() {
        active = false;
        for (View view : tabViews) {
            if (view instanceof PageLifecycle) {
                ((PageLifecycle) view).onPageLeave();
            }
        }
    }

    @Override
    public void onPageEnter() {
        active = true;
        for (View view : tabViews) {
            if (view instanceof PageLifecycle) {
                ((PageLifecycle) view).onPageEnter();
            }
        }
    }

    @Override
    public void accept(BaseActivity data) {
        // Unchecked cast: any panel implementing DataConsumer is assumed to accept a BaseActivity.
        for (View view : tabViews) {
            if (view instanceof DataConsumer) {
                ((DataConsumer<BaseActivity>) view).accept(data);
            }
        }
    }

    @Override
    public void onShownChanged(boolean isTop) {
        // Only a true value is forwarded; when isTop is false the panels receive nothing.
        if (isTop) {
            for (View view : tabViews) {
                if (view instanceof VisibilityListener) {
                    ((VisibilityListener) view).onShownChanged(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v.getId() == IdRes.eye_back_pool_more) {
            // Branches follow tabViews order; index 3 and any other value fall to the last branch.
            if (currentTab == 0) {
                //250
                SchemeUrlHandler.openUrl(context, "https://cdn.app.example/theme-front/h5/dist/index.html#/clue/firstban");
            } else if (currentTab == 1) {
                //九阳神功
                SchemeUrlHandler.openUrl(context, "https://cdn.app.example/nineyangpool/prod/dist/index.html#/jypool/1315");
            } else if (currentTab == 2) {
                //回踩
                SchemeUrlHandler.openUrl(context, "https://cdn.app.example/nineyangpool/prod/dist/index.html#/jypool/1317");
            } else {
                //蛟龙
                SchemeUrlHandler.openUrl(context, "https://cdn.app.example/stockset/index.html#/ms?id=40");
            }
        }
    }
}
