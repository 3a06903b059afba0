/*
 * Hosts a row of tab views and switches which fragment is shown in one container as a tab is
 * chosen. A caller builds the row with initFixedTabs (equal-width tabs) or initScrollableTabs
 * (fixed-width tabs in a horizontal scroll view with edge shadows), passes the fragment manager,
 * container id and fragments to setup, and then calls setCurrentTab. A tab click only reports its
 * index to the TabChangedListener; fragments change only when setCurrentTab runs. Fragments are
 * tracked by tags built from the container id and the tab index, which mAddedTags records between
 * transactions.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.webview.UPWebViewFragment;

import app.res.DimenRes;
import app.res.DrawableIds;

import java.util.HashSet;

/**
 * 市场Fragment切换控件
 */
public class MarketFragmentTabHost extends RelativeLayout implements View.OnClickListener {

    /**
     * Fragments indexed by tab position, set by setup; while null, removeAllFragments does
     * nothing.
     */
    private Fragment[] mFragments;

    private FragmentManager mFragmentManager;
    /**
     * Tags this host has added; addFragment checks it to avoid adding one tag twice, and
     * removeFragment drops a tag when it removes that fragment.
     */
    private final HashSet<String>   mAddedTags = new HashSet<>();
    private int                     mContainerId;

    /**
     * Index of the tab whose fragment is shown; setCurrentTab reads it as the old fragment before
     * overwriting it, and rebuilding the tab views resets it to 0 without touching fragments.
     */
    private int                     mCurrentTab;
    private LinearLayout            mTabContainer;
    private TabChangedListener      mTabChangedListener;
    private TabReadyListener        mTabReadyListener;

    private HorizontalScrollView    mScrollView;
    private View                    mLeftShadow;
    private View                    mRightShadow;
    /**
     * How many tabs fit in the visible width; only scrollToTab reads it, and only when moving
     * left.
     */
    private int                     mVisibleTabCount;

    public MarketFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any fragment the manager already reports under this tag is removed first, which also clears
     * the tag, so the add then goes ahead; the set check blocks a second add of a tag that the
     * manager does not yet report.
     */
    private void addFragment(FragmentTransaction ft, Fragment fragment, String fragmentTag) {
        removeFragment(ft, fragmentTag);
        if (!mAddedTags.contains(fragmentTag)) {
            ft.add(mContainerId, fragment, fragmentTag);
            mAddedTags.add(fragmentTag);
        }
    }

    /**
     * Each view's tag holds its index, which onClick reads back. A width of 0 with weight 1 splits
     * the row evenly, so four fixed tabs each get a quarter. configureTab may change the params
     * before each view is added.
     */
    private void addTabViews(View[] tabViews, int tabWidth) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            if (tabWidth == 0) {
                params.weight = 1;
            }
            if (mTabReadyListener != null) {
                mTabReadyListener.configureTab(i, params);
            }
            mTabContainer.addView(tabViews[i], params);
        }
        mCurrentTab = 0;
    }

    /**
     * Picks the tab to align with the left edge. Moving right uses the tab before the target, so
     * from 2 to 5 the scroll goes to tab 4's left edge. Moving left uses index - visible + 2, so
     * with 4 visible, going from 5 to 3 scrolls to tab 1 and the target shows second to last. Both
     * are clamped at 0.
     */
    private void scrollToTab(int fromIndex, final int index) {
        if (mScrollView == null) {
            return;
        }
        if (fromIndex == index) {
            return;
        }
        final int target;
        if (index > fromIndex) {
            target = Math.max(index - 1, 0);
        } else {
            target = Math.max(index - mVisibleTabCount + 2, 0);
        }
        // Posted so it runs after pending layout, when the target view's left position is current.
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again because initFixedTabs can clear the scroll view before this runs.
                if (mScrollView != null) {
                    View targetView = getTabView(target);
                    if (targetView != null) {
                        mScrollView.smoothScrollTo(targetView.getLeft(), 0);
                    }
                }
            }
        });
    }

    private void removeFragment(FragmentTransaction ft, String fragmentTag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            ft.remove(fragment);
            mAddedTags.remove(fragmentTag);
        }
    }

    /**
     * The tag includes the container id, so one index under different containers gives distinct
     * tags; removeAllFragments rebuilds the same tags to find the fragments.
     */
    private String makeFragmentTag(int index) {
        return "android:tab:" + mContainerId + ":" + index;
    }

    public View getTabView(int index) {
        return mTabContainer.getChildAt(index);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabContainer.getChildCount();
    }

    /**
     * Rebuilds all child views. Each tab gets containerWidth / visibleCount pixels with integer
     * division (1080 / 4 = 270), so visibleCount must not be 0.
     */
    public void initScrollableTabs(View[] tabViews, int visibleCount, int containerWidth) {
        removeAllViews();

        mVisibleTabCount = visibleCount;

        mScrollView = new HorizontalScrollView(getContext()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Inside this subclass getWidth is the scroll view's width. The left shadow shows
                // once the scroll passes a quarter of the first tab's width (a 200 px tab gives 50
                // px); the right shadow hides once the offset reaches the end of the content.
                super.onScrollChanged(l, t, oldl, oldt);

                View firstItem = getTabView(0);
                View lastItem = getTabView(getTabCount() - 1);
                mLeftShadow.setVisibility(mScrollView.getScrollX() < (firstItem.getWidth() / 4) ? View.GONE : View.VISIBLE);
                mRightShadow.setVisibility(l >= (lastItem.getRight() - getWidth()) ? View.GONE : View.VISIBLE);
            }
        };
        mScrollView.setHorizontalScrollBarEnabled(false);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The shadows are added after the scroll view so that they draw over it. The right one
        // starts visible and the left one starts hidden because scrolling starts at 0.
        mRightShadow = new View(getContext());
        mRightShadow.setBackgroundResource(DrawableIds.tabRightShadow);
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(DimenRes.tabShadowWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(mRightShadow, layoutParams);

        mLeftShadow = new View(getContext());
        mLeftShadow.setVisibility(View.GONE);
        mLeftShadow.setBackgroundResource(DrawableIds.tabLeftShadow);
        layoutParams = new LayoutParams(getResources().getDimensionPixelSize(DimenRes.tabShadowWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(mLeftShadow, layoutParams);

        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addTabViews(tabViews, containerWidth / visibleCount);
    }

    public void initFixedTabs(View[] tabViews) {
        removeAllViews();

        // With no scroll view, scrollToTab returns at once for fixed tabs.
        mScrollView = null;

        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addTabViews(tabViews, 0);
    }

    public void removeAllFragments() {
        if (mFragments == null) {
            return;
        }
        // All removals go into one transaction committed with state loss allowed; only fragments
        // the manager finds by tag are removed.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            removeFragment(ft, makeFragmentTag(i));
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Only stores references; it must run before setCurrentTab or removeAllFragments.
     */
    public void setup(FragmentManager fragmentManager, int containerId, Fragment[] fragments) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragments = fragments;
    }

    /**
     * If the tab's fragment changes, the old one is taken off: web-view fragments are hidden,
     * which keeps their view, and others are detached. The new fragment is attached if detached,
     * shown if hidden, or added under its index tag if never added.
     */
    public void setCurrentTab(int index) {
        Fragment oldFragment = mFragments[mCurrentTab];
        Fragment newFragment = mFragments[index];
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (oldFragment != newFragment) {
            if (oldFragment.isAdded()) {
                if (oldFragment instanceof UPWebViewFragment) {
                    ft.hide(oldFragment);
                } else {
                    ft.detach(oldFragment);
                }
            }
        }
        if (newFragment.isDetached()) {
            ft.attach(newFragment);
        } else if (newFragment.isHidden()) {
            ft.show(newFragment);
        } else if (!newFragment.isAdded()) {
            addFragment(ft, newFragment, makeFragmentTag(index));
        }
        try {
            // If the commit throws, the method returns before updating mCurrentTab, so the host
            // still reports the previous tab.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            return;
        }
        // Scrolling uses the old index, so it must run before mCurrentTab is updated.
        scrollToTab(mCurrentTab, index);
        mCurrentTab = index;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in addTabViews; a click does not switch tabs by itself.
        int index = (int) v.getTag();
        if (mTabChangedListener != null) {
            mTabChangedListener.onTabSelected(index);
        }
    }

    public void setOnTabChangedListener(TabChangedListener listener) {
        mTabChangedListener = listener;
    }

    public void setTabReadyListener(TabReadyListener listener) {
        mTabReadyListener = listener;
    }

    public interface TabChangedListener {

        void onTabSelected(int position);
    }

    public interface TabReadyListener {

        /**
         * Called once per tab before the view is added, with the params already holding the
         * computed width or weight.
         */
        void configureTab(int index, LinearLayout.LayoutParams params);
    }
}
