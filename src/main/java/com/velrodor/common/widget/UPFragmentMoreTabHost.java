/*
 * Shows a grid of fragment tabs. When there are more fragments than grid columns, the last cell
 * becomes a drop-down that lists the remaining fragments. The caller's MoreTabAdapter supplies the
 * fragments and tab views, and its notifyDataChanged pushes them into the private list adapter.
 * That adapter tracks the selected index and rebinds every cell when the selection changes.
 * Binding a cell shows the selected fragment in the container and detaches the others through the
 * FragmentManager, so setup must run before any tab is selected. attachedTags records which
 * fragments this host has added, so each one is added only once.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui3.BaseFragment;
import app.ui3.DrawableRes;
import com.velrodor.base.utils.ScreenUtils;

import java.util.Arrays;
import java.util.HashSet;

public class UPFragmentMoreTabHost extends UPAdapterGridView {
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Tags of the fragments this host has added to the container. They prevent a second add of the
     * same fragment and mark which fragments detachAll must remove.
     */
    private HashSet<String> attachedTags = new HashSet<>();
    private MoreTabListAdapter tabSelectionAdapter = new MoreTabListAdapter();
    private MoreTabAdapter tabAdapter;
    private OnMoreTabChangedListener onTabChangedListener;

    public UPFragmentMoreTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFragmentMoreTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The grid always uses the internal adapter; the caller's MoreTabAdapter only feeds
        // fragments and views into it.
        setAdapter(tabSelectionAdapter);
    }

    public void setup(FragmentManager fm, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
    }

    /**
     * Removes, in one transaction, each given fragment that this host had added, and forgets its
     * tag so a later show adds it again. It uses fragmentManager directly, so setup must already
     * have run.
     */
    public void detachAll(Fragment[] fragments) {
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
        return tabSelectionAdapter.getSelectedFragment();
    }

    public int getSelectTabIndex() {
        return tabSelectionAdapter.getSelectedIndex();
    }

    public void setOnTabChangedListener(OnMoreTabChangedListener listener) {
        this.onTabChangedListener = listener;
    }

    /**
     * Goes through selectTab, so the index is clamped and the listener fires with byClick false
     * only if the selection actually changes.
     */
    public void setSelectTabIndex(int index) {
        this.tabSelectionAdapter.selectTab(index, false);
    }

    /**
     * Only links the adapter; no tabs appear until the adapter calls notifyDataChanged.
     */
    public void setTabAdapter(MoreTabAdapter adapter) {
        this.tabAdapter = adapter;
        if (this.tabAdapter != null) {
            this.tabAdapter.bindTabList(this.tabSelectionAdapter);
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
        // The tag depends on containerId and the fragment's hash code, so one fragment instance
        // keeps the same tag while containerId is unchanged. For example, container 5 and hash 123
        // give "android:tab:5:123".
        return "android:tab:" + containerId + ":" + (fragment == null ? "unknown" : fragment.hashCode());
    }

    /**
     * A detached fragment is re-attached, and one never added is added under its tag. One that is
     * already added and attached returns early without committing anything. Exceptions from the
     * commit are swallowed.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            String tag = makeTag(fragment);
            attachFragment(ft, fragment, tag);
        } else {
            return;
        }
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Ignore
        }
    }

    private void hideFragment(Fragment fragment) {
        // Fragments that are not added are skipped. Added ones are detached, which keeps them in
        // the manager so showFragment can re-attach them later.
        if (!fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.detach(fragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Ignore
        }
    }

    public interface OnMoreTabChangedListener {
        void onTabChanged(int index, boolean byClick);
    }

    public static abstract class MoreTabAdapter {
        private MoreTabListAdapter tabList;

        public abstract Fragment[] getFragments();

        public abstract View createView(ViewGroup parent);

        public abstract int getTabTextId();

        public abstract void bindView(View view, int index, int selectedIndex);

        public void notifyDataChanged() {
            if (tabList != null) {
                tabList.setFragments(getFragments());
            }
        }

        void bindTabList(MoreTabListAdapter ta) {
            tabList = ta;
        }
    }

    /**
     * Maps fragments to grid cells. View type 1 is a regular tab; type 2 is the overflow cell,
     * which holds the fragments from index getColumns() - 1 onward.
     */
    private class MoreTabListAdapter extends AdapterViewGroup.Adapter {
        /**
         * -1 means no tab is selected, which is also the state after every setFragments call.
         */
        private int selectedIndex = -1;
        private Fragment[] fragments;
        /**
         * True when there are more fragments than columns; this turns the last column into the
         * overflow cell.
         */
        private boolean overflow = false;

        int getSelectedIndex() {
            return selectedIndex;
        }

        Fragment getSelectedFragment() {
            if (fragments != null && selectedIndex >= 0 && selectedIndex < fragments.length) {
                return fragments[selectedIndex];
            }
            return null;
        }

        void selectTab(int index, boolean byClick) {
            // Clamps the index into 0..length-1. With no fragments the upper bound is -1, so any
            // index becomes -1 and nothing is selected. With 3 fragments, an index of 7 becomes 2.
            index = Math.max(index, 0);
            index = Math.min(index, (fragments == null ? 0 : fragments.length) - 1);
            // Selecting the tab that is already selected neither calls the listener nor rebinds
            // the cells.
            if (selectedIndex != index) {
                selectedIndex = index;
                if (onTabChangedListener != null) {
                    onTabChangedListener.onTabChanged(index, byClick);
                }
                notifyChanged();
            }
        }

        public void setFragments(Fragment[] fs) {
            // The previous list's fragments are removed before the new ones take over. The
            // selection is reset, so no fragment is shown until selectTab is called.
            detachAll(this.fragments);
            this.fragments = fs;
            this.selectedIndex = -1;
            // For example, 6 fragments in 4 columns set overflow. That gives 3 regular cells plus
            // a fourth cell that lists fragments 3, 4 and 5.
            overflow = fs != null && fs.length > getColumns();
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            // In overflow mode only getColumns() cells exist, and the last one stands for all the
            // remaining fragments.
            if (overflow) {
                return getColumns();
            }
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public int getItemViewType(int position) {
            if (overflow) {
                // Every position before the last column is a regular tab.
                if (position < getColumns() - 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
            return 1;
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            // A regular cell gets its own fragment. The overflow cell needs only the selected
            // index to work out which of its fragments to show.
            if (holder instanceof FragmentTabHolder) {
                ((FragmentTabHolder) holder).bindFragment(fragments[position], position, selectedIndex);
            } else if (holder instanceof MoreTabHolder) {
                ((MoreTabHolder) holder).bindPosition(selectedIndex);
            }
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup group, int viewType) {
            if (tabAdapter == null) {
                throw new IllegalStateException("adapter is null.");
            }
            if (viewType == 1) {
                return new FragmentTabHolder(tabAdapter.createView(group));
            } else {
                // The overflow cell receives a copy of the fragments from index getColumns() - 1
                // to the end, taken when the holder is created.
                return new MoreTabHolder(tabAdapter.createView(group), Arrays.copyOfRange(fragments, getColumns() - 1, fragments.length));
            }
        }
    }

    private class FragmentTabHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private int position = -1;

        FragmentTabHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        /**
         * Binding is where fragments are shown or hidden. The selected position shows its fragment
         * and every other regular tab detaches its own; then the caller's adapter styles the cell.
         */
        void bindFragment(Fragment fragment, int position, int selectedIndex) {
            this.position = position;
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
            // A click always goes through selectTab with byClick true, and a changed selection
            // rebinds every cell through notifyChanged.
            tabSelectionAdapter.selectTab(position, true);
        }
    }

    /**
     * Feeds the overflow fragments to the drop-down, using each BaseFragment's page name as the
     * item text. Other fragment types give null text, which the holder shows as "--".
     */
    public class MoreTabItemAdapter extends DropDownSelector.SelectorModel {
        private Context context;
        private Fragment[] fragments;

        public MoreTabItemAdapter(Context c, Fragment[] items) {
            context = c;
            fragments = items;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public String getText(int index) {
            Fragment fragment = fragments[index];
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            }
            return null;
        }

        @Override
        public int getSelectedIndex() {
            return ScreenUtils.dipToPx(80.0F);
        }

        @Override
        public void setSelectedIndex(int selectedIndex, boolean byClick) {
            if (byClick) {
                // Maps a drop-down position back to a tab index; with 4 columns, drop-down item 1
                // becomes tab 4. Only picks made by the user change the selection.
                tabSelectionAdapter.selectTab(getColumns() - 1 + selectedIndex, true);
            }
        }
    }

    private class MoreTabHolder extends AdapterViewGroup.ViewHolder {
        private Fragment[] fragments;
        private TextView titleView;
        private DropDownSelector selector;

        /**
         * Builds the drop-down on the cell's title view, and its arrow icon points up while open
         * and down after dismissal. Without a tab adapter, the title view and selector stay null.
         */
        MoreTabHolder(View itemView, Fragment[] fs) {
            super(itemView);

            this.fragments = fs;

            if (tabAdapter != null) {
                titleView = itemView.findViewById(tabAdapter.getTabTextId());
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.arrowDown, 0);
                Context context = itemView.getContext();
                selector = new DropDownSelector(context, itemView, titleView);
                selector.setDismissListener(new DropDownSelector.SelectorVisibilityListener() {
                    @Override
                    public void onOpen() {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.arrowUp, 0);
                    }

                    @Override
                    public void onDismiss() {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.arrowDown, 0);
                    }
                });
                selector.setTextListener(new DropDownSelector.SelectorTextListener() {
                    @Override
                    public void onBindItemText(TextView view, String text) {
                        view.setText(TextUtils.isEmpty(text) ? "--" : text);
                    }

                    @Override
                    public void onBindSelectedText(TextView view, String text) {
                        // An empty selected text puts a fixed title on the cell instead of a
                        // fragment name.
                        if (TextUtils.isEmpty(text)) {
                            titleView.setText("更多");
                        } else {
                            titleView.setText(text);
                        }
                    }
                });
                selector.setAlignment(2);
                selector.setModel(new MoreTabItemAdapter(context, fs));
            }
        }

        /**
         * Shows at most one overflow fragment, the one matching the selection, and detaches the
         * rest. It then marks the cell selected and moves the drop-down to that item without
         * reporting a click.
         */
        void bindPosition(int position) {
            // index inside the overflow fragments, negative when a regular tab is selected
            int pos = position - getColumns() + 1;

            // With 4 columns and a selected index of 5, pos is 2, so the third overflow fragment
            // is shown and the others are hidden.
            if (fragments != null) {
                for (int i = 0; i < fragments.length; i++) {
                    if (i == pos) {
                        showFragment(fragments[i]);
                    } else {
                        hideFragment(fragments[i]);
                    }
                }
            }
            if (pos >= 0) {
                itemView.setSelected(true);
                titleView.setSelected(true);
                selector.setSelectedPosition(pos, false);
            } else {
                itemView.setSelected(false);
                titleView.setSelected(false);
                selector.setSelectedPosition(-1, false);
            }
        }
    }
}
