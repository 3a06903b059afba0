/*
 * Displays a horizontal row of fragment tabs, optionally inside a scroll container with edge
 * shadows, and keeps the selected tab's fragment shown in a container. The caller's TabAdapter
 * supplies fragments and views, and binding it loads its fragments into the private TabListAdapter
 * at once. TabListAdapter holds the selection and rebinds every TabHolder on each change. Each
 * holder shows its fragment if it is selected and hides or detaches it otherwise, setting its
 * user-visible hint to match. setup must run before any tab is selected, because showing a
 * fragment uses fragmentManager and containerId.
 */
package com.velrodor.common.widget;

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

import app.ui3.AppStyleables;
import app.ui3.BaseWebFragment;
import app.ui3.DrawableRes;
import com.velrodor.sdk.advisor.widget.TabScrollView;

import java.util.HashSet;

/**
 * A row of tabs, optionally horizontally scrollable, that keeps the selected fragment resumed in
 * containerId and marks the others not visible.
 */
public class UPFragmentTabHost extends FrameLayout implements TabScrollView.ScrollListener {
    private FragmentManager fragmentManager;
    private int containerId;
    private UPAdapterListView listView;
    private TabScrollView scrollContainer;
    private ImageView leftShadow;
    private ImageView rightShadow;
    /**
     * Tags of the fragments this host has added. They stop the same fragment from being added
     * twice and mark which fragments removeFragments must remove.
     */
    private HashSet<String> attachedTags = new HashSet<>();
    private TabListAdapter tabListAdapter;
    private TabAdapter tabAdapter;
    private OnTabChangedListener onTabChangedListener;
    private OnTabClickListener onTabClickListener;
    /**
     * Read once from attributes in the constructor. It decides whether the tabs share the width
     * equally or scroll horizontally.
     */
    private boolean scrollable = false;
    /**
     * Tracks window attachment, so a scroll posted by switchToTab is skipped if the view has left
     * the window.
     */
    private boolean attached = false;

    public UPFragmentTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFragmentTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In scrollable mode the padding goes on the scroll container; otherwise it goes on this
        // view itself.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.FragmentTabHostStyleable, defStyleAttr, 0);
        scrollable = ta.getBoolean(AppStyleables.FragmentTabHostScrollable, false);
        int padding = ta.getDimensionPixelSize(AppStyleables.FragmentTabHostPadding, 0);
        ta.recycle();

        listView = new UPAdapterListView(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        tabListAdapter = new TabListAdapter();
        listView.setAdapter(tabListAdapter);

        // Only in scrollable mode do scrollContainer and the two shadows exist, and the null
        // checks elsewhere rely on this. The list sits inside a TabScrollView with the shadows
        // layered above it.
        if (scrollable) {
            scrollContainer = new TabScrollView(context);
            scrollContainer.setPadding(padding, 0, padding, 0);
            scrollContainer.setScrollChangeListener(this);
            scrollContainer.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(scrollContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addShadowViews(context);
        } else {
            setPadding(padding, 0, padding, 0);
            addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The shadows are added after the scroll container, so the FrameLayout draws them on top of
     * it. The left shadow stays at the start by default, and gravity pushes the right one to the
     * end.
     */
    private void addShadowViews(Context context) {
        leftShadow = new AppCompatImageView(context);
        leftShadow.setImageResource(DrawableRes.leftShadowRes);
        leftShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(leftShadow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightShadow = new AppCompatImageView(context);
        rightShadow.setImageResource(DrawableRes.rightShadowRes);
        rightShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        addView(rightShadow, lp);
    }

    @Override
    public void onScrolled(TabScrollView view, int scrollX, int scrollY) {
        // Each shadow shows only while content is hidden on its side. With a range of 300, scrollX
        // 0 shows only the right shadow, 150 shows both, and 300 shows only the left.
        int scrollRange = view.getScrollRange();
        leftShadow.setVisibility(scrollRange > 0 && scrollX > 0 ? VISIBLE : GONE);
        rightShadow.setVisibility(scrollRange > 0 && scrollX < scrollRange ? VISIBLE : GONE);
    }

    public void setup(FragmentManager fm, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
    }

    /**
     * Removes, in one transaction, each given fragment this host had added and forgets its tag;
     * fragmentManager must already be set by setup.
     */
    public void removeFragments(Fragment[] fragments) {
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                String tag = makeTag(fragment);
                detachIfAttached(ft, fragment, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    public Fragment getSelectFragment() {
        return tabListAdapter.getSelectedFragment();
    }

    public int getSelectTabIndex() {
        return tabListAdapter.getSelectedIndex();
    }

    /**
     * Does nothing without a scroll container or for an index outside the laid-out children.
     */
    public void scrollToTab(int index, boolean smooth) {
        if (scrollContainer != null && index >= 0 && index < listView.getChildCount()) {
            scrollContainer.centerChild(listView.getChildAt(index), smooth);
        }
    }

    /**
     * The selection change is reported with byClick false.
     */
    public void switchToTab(final int index, boolean scroll) {
        tabListAdapter.selectTab(index, false);

        if (scroll) {
            // wait for the tab views to be laid out before scrolling to them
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
        this.onTabChangedListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setSelectTabIndex(int index) {
        switchToTab(index, false);
    }

    /**
     * Binding the adapter loads its fragments at once, which replaces any previous list and clears
     * the selection.
     */
    public void setTabAdapter(TabAdapter adapter) {
        this.tabAdapter = adapter;
        if (this.tabAdapter != null) {
            this.tabAdapter.bindTabList(this.tabListAdapter);
        }
    }

    private void detachIfAttached(FragmentTransaction ft, Fragment fragment, String tag) {
        if (attachedTags.contains(tag)) {
            ft.remove(fragment);
            attachedTags.remove(tag);
        }
    }

    private void attachFragment(FragmentTransaction ft, Fragment fragment, String tag) {
        if (!attachedTags.contains(tag)) {
            ft.add(containerId, fragment, tag);
            attachedTags.add(tag);
        }
    }

    private String makeTag(Fragment fragment) {
        return "android:tab:" + containerId + ":" + (fragment == null ? "unknown" : fragment.hashCode());
    }

    /**
     * Picks one action by state: re-attach a detached fragment, show a hidden one, or add one
     * never added. An already added and visible fragment returns early, and its visible hint is
     * left unchanged.
     */
    private void resumeFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        } else if (!fragment.isAdded()) {
            String tag = makeTag(fragment);
            attachFragment(ft, fragment, tag);
        } else {
            return;
        }
        // Exceptions, including any from setUserVisibleHint, are swallowed, and the selection stays
        // changed.
        try {
            fragment.setUserVisibleHint(true);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Non-selected tabs are marked not visible, so only the selected one is visible.
     * BaseWebFragment goes through p, while other fragments go through m.
     */
    private void pauseFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Web fragments are only hidden, so their view stays in place. Other fragments are
        // detached, which tears down their view but keeps them in the manager for resumeFragment
        // to re-attach.
        if (fragment instanceof BaseWebFragment) {
            if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        } else {
            ft.detach(fragment);
        }
        try {
            fragment.setUserVisibleHint(false);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the super call, so a scroll posted earlier finds the flag false and skips
        // scrolling.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Shadows exist only in scrollable mode. At the start the left one is hidden, and the
        // right one shows only if the content overflows.
        if (scrollable) {
            leftShadow.setVisibility(View.GONE);
            rightShadow.setVisibility(scrollContainer.getScrollRange() > 0 ? VISIBLE : GONE);
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(int index, boolean byClick);
    }

    public interface OnTabClickListener {
        boolean onTabClick(int index);
    }

    public static abstract class TabAdapter {
        private TabListAdapter tabList;

        public abstract Fragment[] getFragments();

        public abstract View createView(ViewGroup parent);

        public abstract void bindView(View view, int index, int selectedIndex);

        public void notifyDataChanged() { // 数据变化时调用
            if (tabList != null) {
                tabList.notifyChanged();
            }
        }

        public void updateTabs() { // 更新fragment列表
            if (tabList != null) {
                tabList.setFragments(getFragments());
            }
        }

        /**
         * Calls updateTabs right away, so the fragment list is read at the moment the adapter is
         * attached.
         */
        void bindTabList(TabListAdapter ta) {
            tabList = ta;
            updateTabs();
        }
    }

    private class TabListAdapter extends UPAdapterListView.ListAdapter {
        private int selectedIndex = -1;
        private Fragment[] fragments;

        int getSelectedIndex() {
            return selectedIndex;
        }

        Fragment getSelectedFragment() {
            // The bounds check uses getItemCount, which is 0 for a null list, so a null list
            // returns null.
            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                return fragments[selectedIndex];
            }
            return null;
        }

        public void setFragments(Fragment[] fs) {
            // The old fragments are removed and the scroll reset to the start before the new list
            // is installed with no selection.
            removeFragments(this.fragments);
            if (scrollContainer != null) {
                scrollContainer.scrollTo(0, 0);
            }
            this.fragments = fs;
            this.selectedIndex = -1;
            notifyChanged();
        }

        void selectTab(int index, boolean byClick) {
            index = Math.max(index, 0);
            // With no fragments, getItemCount() - 1 is -1, so any index becomes -1. With 5 tabs,
            // -3 becomes 0 and 9 becomes 4.
            index = Math.min(index, getItemCount() - 1);
            if (selectedIndex != index) {
                selectedIndex = index;
                if (onTabChangedListener != null) {
                    onTabChangedListener.onTabChanged(index, byClick);
                }
                notifyChanged();
            }
        }

        @Override
        public int getItemCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup group, int position) {
            if (tabAdapter == null) {
                throw new IllegalStateException("adapter is null.");
            }
            // Every tab gets its view from the caller's adapter; if no adapter is set, this
            // throws.
            return new TabHolder(tabAdapter.createView(group));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((TabHolder) holder).bindFragment(fragments[position], position, selectedIndex);
        }
    }

    private class TabHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private int position = -1;

        TabHolder(View itemView) {
            super(itemView);
            // In fixed mode each tab gets weight 1 so that all tabs split the width equally. The
            // created view must already carry LinearLayout params for this cast to work.
            if (!scrollable) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                lp.weight = 1;
            }
            if (itemView.getId() == View.NO_ID) {
                itemView.setId(View.generateViewId());
            }
            itemView.setOnClickListener(this);
        }

        void bindFragment(Fragment fragment, int position, int selectedItem) {
            this.position = position;
            if (position == selectedItem) {
                resumeFragment(fragment);
            } else {
                pauseFragment(fragment);
            }
            if (tabAdapter != null) {
                tabAdapter.bindView(itemView, position, selectedItem);
            }
        }

        @Override
        public void onClick(View v) {
            // A click listener that returns true consumes the click, and the selection does not
            // change. Otherwise the tab is selected and, in scrollable mode, smoothly centered.
            if (onTabClickListener == null || !onTabClickListener.onTabClick(position)) {
                tabListAdapter.selectTab(position, true);
                if (scrollContainer != null) {
                    scrollContainer.centerChild(v, true);
                }
            }
        }
    }
}
