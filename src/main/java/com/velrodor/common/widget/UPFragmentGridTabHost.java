/*
 * Hosts fragments behind a grid of tab views, showing the selected tab's fragment in a container
 * and detaching the rest. A TabAdapter supplies the fragments and tab views, and its
 * notifyDataChanged hands the list to the inner GridTabAdapter. That adapter removes the old
 * fragments and resets the selection. Binding each tab runs showFragment or hideFragment through
 * the FragmentManager given to setupHost, so setupHost must be called before any tab is bound.
 * addedTags records the fragments this host added, so each one is added and removed once.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;

public class UPFragmentGridTabHost extends UPAdapterGridView {
    private FragmentManager fragmentManager;
    private int containerId;
    private TabAdapter tabAdapter;
    /**
     * Tags of fragments this host added to the container; a fragment is removed only if its tag is
     * here.
     */
    private HashSet<String> addedTags = new HashSet<>();
    private GridTabAdapter gridAdapter = new GridTabAdapter();
    private OnTabChangedListener tabChangedListener;

    public UPFragmentGridTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFragmentGridTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(gridAdapter);
    }

    private void removeFromTransaction(FragmentTransaction transaction, Fragment fragment, String tag) {
        // A fragment never added here is left alone, so removing the same list twice does nothing
        // the second time.
        if (addedTags.contains(tag)) {
            transaction.remove(fragment);
            addedTags.remove(tag);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A detached fragment is reattached, and one not in the manager is added under its tag.
        // One already added needs nothing, so no empty transaction is committed.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            String tag = makeTag(fragment);
            addToTransaction(transaction, fragment, tag);
        } else {
            return;
        }
        try {
            // The change is committed even after state has been saved, and any exception from the
            // commit is dropped.
            transaction.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    private void addToTransaction(FragmentTransaction transaction, Fragment fragment, String tag) {
        if (!addedTags.contains(tag)) {
            transaction.add(containerId, fragment, tag);
            addedTags.add(tag);
        }
    }

    private String makeTag(Fragment fragment) {
        // Joins the container id and the fragment's hash code, so the same instance gets the same
        // tag each time in one container; a null fragment gets "unknown".
        return "android:tab:" + containerId + ":" + (fragment == null ? "unknown" : fragment.hashCode());
    }

    private void hideFragment(Fragment fragment) {
        // Only an added fragment is detached; detaching keeps it in the manager so showFragment
        // can attach it again.
        if (!fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.detach(fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    public void removeFragments(Fragment[] fragments) {
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                removeFromTransaction(transaction, f, makeTag(f));
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Every transaction goes through this manager into this container, so this must run before
     * tabs are bound or fragments removed.
     */
    public void setupHost(FragmentManager fm, int cId) {
        fragmentManager = fm;
        containerId = cId;
    }

    public Fragment getSelectFragment() {
        return gridAdapter.getSelectedFragment();
    }

    public int getSelectTabIndex() {
        return gridAdapter.getSelectedIndex();
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        tabChangedListener = listener;
    }

    /**
     * A selection from code reports isSmooth as false to the listener.
     */
    public void setSelectTabIndex(int index) {
        gridAdapter.selectTab(index, false);
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabAdapter = adapter;
        if (tabAdapter != null) {
            tabAdapter.attachHost(gridAdapter);
        }
    }

    private class GridTabAdapter extends AdapterViewGroup.Adapter {
        private Fragment[] fragments;
        /**
         * -1 means nothing is selected, as after every setFragments.
         */
        private int selectedIndex = -1;

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            if (tabAdapter == null) {
                throw new IllegalStateException("adapter is null.");
            }
            return new TabViewHolder(tabAdapter.createTabView(parent));
        }

        /**
         * Binding a tab also shows or hides its fragment, so rebinding all tabs after a selection
         * change swaps the visible fragment.
         */
        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int index) {
            ((TabViewHolder) holder).bindTab(fragments[index], index, selectedIndex);
        }

        Fragment getSelectedFragment() {
            // Any out-of-range index, including -1, gives null.
            return selectedIndex >= 0 && selectedIndex < getItemCount() ? fragments[selectedIndex] : null;
        }

        int getSelectedIndex() {
            return selectedIndex;
        }

        public void setFragments(Fragment[] fragments) {
            // The old fragments are removed from the container before the new array replaces them.
            removeFragments(this.fragments);
            this.fragments = fragments;
            selectedIndex = -1;
            notifyChanged();
        }

        void selectTab(int index, boolean needSmooth) {
            // Clamps into the tab range: with three tabs, 7 becomes 2 and -4 becomes 0. With no
            // tabs the result is -1, which matches the empty selection, so nothing happens.
            int validIndex = Math.min(Math.max(index, 0), getItemCount() - 1);
            // Reselecting the current tab neither notifies the listener nor rebinds.
            if (selectedIndex != validIndex) {
                selectedIndex = validIndex;
                if (tabChangedListener != null) {
                    tabChangedListener.onTabChanged(validIndex, needSmooth);
                }
                notifyChanged();
            }
        }

        @Override
        public int getItemCount() {
            return fragments == null ? 0 : fragments.length;
        }
    }

    private class TabViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        /**
         * Index from the latest bind; a click before any bind passes -1, which selectTab clamps to
         * 0.
         */
        private int tabIndex = -1;

        TabViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bindTab(Fragment fragment, int index, int selected) {
            tabIndex = index;
            if (index == selected) {
                showFragment(fragment);
            } else {
                hideFragment(fragment);
            }
            if (tabAdapter != null) {
                tabAdapter.bindTabView(itemView, index, selected);
            }
        }

        @Override
        public void onClick(View v) {
            gridAdapter.selectTab(tabIndex, false);
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(int index, boolean isSmooth);
    }

    public static abstract class TabAdapter {
        private GridTabAdapter host;

        public abstract Fragment[] getFragments();

        public abstract View createTabView(ViewGroup parent);

        public abstract void bindTabView(View tabView, int index, int selected);

        /**
         * Does nothing until setTabAdapter has attached this adapter to a host.
         */
        public void notifyDataChanged() {
            if (host != null) {
                host.setFragments(getFragments());
            }
        }

        void attachHost(GridTabAdapter adapter) {
            host = adapter;
        }
    }
}
