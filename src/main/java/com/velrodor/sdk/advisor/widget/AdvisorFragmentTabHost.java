/*
 * Tab strip that switches fragments inside a caller-given container as tabs are tapped or
 * selected. Tab views come from a FragmentTabAdapter and are laid out in a horizontal
 * adapter-driven list, optionally inside a scroll view with edge indicators that appear while tabs
 * lie off screen. setup must supply the fragment manager and container id before fragments are
 * shown or replaced. On each rebind, the selected tab's fragment is shown and every other one
 * hidden, and addedTags records which fragments this host has added, so each is added once and
 * removed when the array is replaced.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.HashSet;

import advisor.im.DrawableIds;
import advisor.im.StyleableIds;

import velrodor.hybrid.HybridFragment;

/**
 * 将不同的Fragment放入某一个ViewGroup中，并提供切换Fragment的功能。
 */
public class AdvisorFragmentTabHost extends FrameLayout implements com.velrodor.sdk.advisor.widget.TabScrollView.ScrollListener {
    /**
     * Read once from attributes; it decides whether the tab list is wrapped in a scroll view, and
     * TabViewHolder reads it to give fixed tabs equal weight.
     */
    private boolean scrollable = false;
    private int containerId;
    /**
     * Tags of fragments this host has added to the container, so a fragment is added at most once
     * and only fragments it added are removed.
     */
    private HashSet<String> addedTags = new HashSet<>();
    private ImageView leftIndicator;
    private ImageView rightIndicator;
    private com.velrodor.sdk.advisor.widget.TabScrollView scrollContainer;
    private FragmentManager fragmentManager;
    private OnTabChangedListener tabChangedListener;
    private com.velrodor.sdk.advisor.widget.AdvisorAdapterListView tabList;
    private TabListAdapter listAdapter;
    private FragmentTabAdapter tabAdapter;
    /**
     * Tracks window attachment so the delayed scroll posted by selectTab is skipped if the view
     * has left the window by the time it runs.
     */
    private boolean attached = false;

    public AdvisorFragmentTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorFragmentTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defPadding = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.styleableFragmentTabHost, defStyleAttr, 0);
        scrollable = a.getBoolean(StyleableIds.attrScrollable, false);
        defPadding = a.getDimensionPixelSize(StyleableIds.attrPadding, 0);
        a.recycle();

        tabList = new com.velrodor.sdk.advisor.widget.AdvisorAdapterListView(context);
        tabList.setOrientation(LinearLayout.HORIZONTAL);
        listAdapter = new TabListAdapter();
        tabList.setAdapter(listAdapter);
        // In scroll mode the padding goes on the scroll container, otherwise on this view. The
        // indicators exist only in scroll mode, so the code that touches them checks scrollable or
        // null first.
        if (scrollable) {
            scrollContainer = new com.velrodor.sdk.advisor.widget.TabScrollView(context);
            scrollContainer.setPadding(defPadding, 0, defPadding, 0);
            scrollContainer.setScrollChangeListener(this);
            scrollContainer.addView(tabList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(scrollContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            initIndicators(context);
        } else {
            setPadding(defPadding, 0, defPadding, 0);
            addView(tabList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void attachFragment(FragmentTransaction ft, Fragment fragment, String tag) {
        // If the tag is already recorded, the fragment is removed and added again in the same
        // transaction; otherwise it is simply added.
        removeFragment(ft, fragment, tag);
        if (!addedTags.contains(tag)) {
            ft.add(containerId, fragment, tag);
            addedTags.add(tag);
        }
    }

    private String makeTag(Fragment fragment) {
        // Built from the container id and the fragment's hash code, e.g. "android:tab:12:1234", so
        // the same instance always maps to the same tag; a null fragment maps to "unknown".
        return "android:tab:" + containerId + ":" + (fragment == null ? "unknown" : fragment.hashCode());
    }

    private void hideFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hybrid fragments are only hidden, which keeps their view; other fragments are detached,
        // which destroys their view but keeps the fragment instance.
        if (fragment instanceof HybridFragment) {
            if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        } else {
            ft.detach(fragment);
        }
        // Committing with state loss allowed means a switch after state is saved does not throw;
        // any exception from the commit is swallowed.
        try {
            fragment.setUserVisibleHint(false);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void initIndicators(Context context) {
        leftIndicator = new AppCompatImageView(context);
        leftIndicator.setImageResource(DrawableIds.tabLeftIndicator);
        leftIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(leftIndicator, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rightIndicator = new AppCompatImageView(context);
        rightIndicator.setImageResource(DrawableIds.tabRightIndicator);
        rightIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        addView(rightIndicator, lp);
    }

    private void removeFragment(FragmentTransaction ft, Fragment fragment, String tag) {
        if (addedTags.contains(tag)) {
            ft.remove(fragment);
            addedTags.remove(tag);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Checked in order: a detached fragment is reattached, a hidden one is shown, and one
        // never added is added under its tag. A fragment already showing needs nothing, so no
        // commit happens.
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        } else if (!fragment.isAdded()) {
            attachFragment(ft, fragment, makeTag(fragment));
        } else {
            return;
        }
        try {
            fragment.setUserVisibleHint(true);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onScrolled(com.velrodor.sdk.advisor.widget.TabScrollView scrollView, int currX, int currY) {
        // The left indicator shows once scrolled away from the start and the right one until the
        // end is reached; a range of 0 means the tabs fit and hides both. Example: range 300 and x
        // 120 shows both, while x 300 shows only the left one.
        int width = scrollView.getScrollRange();
        leftIndicator.setVisibility(width > 0 && currX > 0 ? VISIBLE : GONE);
        rightIndicator.setVisibility(width > 0 && currX < width ? VISIBLE : GONE);
    }

    /**
     * 取得当前选中的Fragment
     *
     * @return 返回当前选中的Fragment
     */
    public Fragment getSelectFragment() {
        return listAdapter.getSelectedFragment();
    }

    /**
     * 取得当前选中的Fragment的句柄
     *
     * @return 选中项
     */
    public int getSelectTabIndex() {
        return listAdapter.getSelectedIndex();
    }

    /**
     * 清除ViewGroup中的所有Fragment
     *
     * @param fragments 已添加的fragment
     */
    public void removeFragments(Fragment[] fragments) {
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                removeFragment(ft, fragment, makeTag(fragment));
            }
            // Uses commit rather than commitAllowingStateLoss, so calling this after state is
            // saved throws.
            ft.commit();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nothing is scrolled yet after inflation, so only the right indicator can apply, and only
        // if the tabs overflow.
        if (scrollable) {
            leftIndicator.setVisibility(GONE);
            rightIndicator.setVisibility(scrollContainer.getScrollRange() > 0 ? VISIBLE : GONE);
        }
    }

    public void scrollToTab(final int index, final boolean animate) {
        // Out-of-range indexes and hosts without a scroll container are ignored.
        if (scrollContainer != null && index >= 0 && index < tabList.getChildCount()) {
            scrollContainer.centerChild(tabList.getChildAt(index), animate);
        }
    }

    public void setIndicatorImages(int leftImageId, int rightImageId) {
        if (leftIndicator == null || rightIndicator == null) {
            return;
        }
        leftIndicator.setImageResource(leftImageId);
        rightIndicator.setImageResource(rightImageId);
    }

    /**
     * 选择某一项
     *
     * @param index   选择的项目
     * @param animate 是否需要滚动到该项
     */
    public void selectTab(final int index, boolean animate) {
        // The selection itself is reported to the listener with fromUser false. When animate is
        // set, a scroll to the tab is posted to the message queue, runs without animation, and is
        // skipped if the host has left the window.
        listAdapter.selectTab(index, false);
        if (animate) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (attached) {
                        scrollToTab(index, false);
                    }
                }
            });
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
    }

    public void setSelectTabIndex(int selectTabIndex) {
        selectTab(selectTabIndex, false);
    }

    /**
     * Attaching loads the adapter's fragments into the tab list at once; passing null only clears
     * the reference.
     */
    public void setTabAdapter(FragmentTabAdapter adapter) {
        this.tabAdapter = adapter;
        if (adapter != null) {
            adapter.attach(listAdapter);
        }
    }

    public void setup(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public interface OnTabChangedListener {
        void onTabChanged(int index, boolean fromUser);
    }

    public interface OnTabClickListener {
    }

    /**
     * Holds the fragment array and selected index; each change calls notifyChanged so tabs rebind,
     * and binding is what actually shows and hides fragments.
     */
    private class TabListAdapter extends com.velrodor.sdk.advisor.widget.AdvisorAdapterListView.ListAdapter {

        private Fragment[] fragments;

        private int selectedIndex = -1;

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public void bindView(com.velrodor.sdk.advisor.widget.AdvisorAdapterListView.ViewHolder holder, int position) {
            ((TabViewHolder) holder).bind(fragments[position], position, selectedIndex);
        }

        @Override
        public com.velrodor.sdk.advisor.widget.AdvisorAdapterListView.ViewHolder createView(ViewGroup parent, int viewType) {
            if (tabAdapter == null) {
                throw new IllegalStateException("adapter is null.");
            }
            return new TabViewHolder(tabAdapter.createView(parent));
        }

        Fragment getSelectedFragment() {
            // Returns null when nothing is selected, such as right after setFragments resets the
            // index to -1.
            return selectedIndex >= 0 && selectedIndex < getCount() ? fragments[selectedIndex] : null;
        }

        int getSelectedIndex() {
            return selectedIndex;
        }

        public void setFragments(Fragment[] fragments) {
            // Fragments from the previous array that this host added are removed before the new
            // array is stored; the scroll position returns to the start and the selection is
            // cleared.
            removeFragments(this.fragments);
            if (scrollContainer != null) {
                scrollContainer.scrollTo(0, 0);
            }
            this.fragments = fragments;
            this.selectedIndex = -1;
            notifyChanged();
        }

        void selectTab(int index, boolean animate) {
            // The index is clamped into range: with 5 tabs, 7 becomes 4 and -2 becomes 0. With no
            // fragments, getCount() - 1 is -1, so the index becomes -1, which matches a cleared
            // selection and changes nothing.
            index = Math.min(Math.max(index, 0), getCount() - 1);
            if (selectedIndex != index) {
                selectedIndex = index;
                if (tabChangedListener != null) {
                    tabChangedListener.onTabChanged(index, animate);
                }
                notifyChanged();
            }
        }
    }

    private class TabViewHolder extends com.velrodor.sdk.advisor.widget.AdvisorAdapterListView.ViewHolder implements OnClickListener {
        private int position = -1;

        TabViewHolder(View view) {
            super(view);
            // Fixed tabs get weight 1 to share the width equally; this requires the view from
            // createView to carry LinearLayout.LayoutParams.
            if (!scrollable) {
                ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
            }
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            view.setOnClickListener(this);
        }

        void bind(Fragment fragment, int position, int selectedIndex) {
            this.position = position;
            // Only the selected position shows its fragment and every other tab's fragment is
            // hidden; the caller's adapter then styles the tab view.
            if (position == selectedIndex) {
                showFragment(fragment);
            } else {
                hideFragment(fragment);
            }
            if (tabAdapter != null) {
                tabAdapter.bindView(itemView, position, selectedIndex);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap reports fromUser true to the listener and, in scroll mode, centres the tapped
            // tab with animation.
            listAdapter.selectTab(position, true);
            if (scrollContainer != null) {
                scrollContainer.centerChild(v, true);
            }
        }
    }

    /**
     * Caller-supplied source of tab views and fragments; notifyDataChanged reloads getFragments()
     * into the attached host and does nothing before attach.
     */
    public abstract static class FragmentTabAdapter {

        private TabListAdapter listAdapter;

        public void notifyDataChanged() {
            if (listAdapter != null) {
                listAdapter.setFragments(getFragments());
            }
        }

        public abstract void bindView(View view, int tab, int selChannel);

        public abstract View createView(ViewGroup parent);

        public abstract Fragment[] getFragments();

        void attach(TabListAdapter adapter) {
            this.listAdapter = adapter;
            this.notifyDataChanged();
        }
    }
}
