/*
 * A tab bar view that pairs each tab view with one fragment and switches fragments in a given
 * container through one transaction per change. setup must run before setTabs, since setTabs first
 * removes the manager's existing non-dialog fragments. Clicks go to onClick, which reports
 * onTabClicked and then setCurrentTab; that runs switchTab and reports onTabSelected with the old
 * and new index. The tab views carry their index as a tag, so a view's position and its fragment
 * index are the same.
 */
package com.velrodor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import app.home.WebFragment;

import com.velrodor.teach.R;

import java.util.HashSet;
import java.util.List;

public class MainTabHost extends FrameLayout implements View.OnClickListener {
    /**
     * Set by setup; every transaction and lookup here uses it, so it must not be null when tabs
     * are set or switched.
     */
    private FragmentManager fragmentManager;
    private int containerId;
    private LinearLayout container;

    private OnTabChangedListener tabChangeListener;

    /**
     * Indexed in step with the tab views; replaced wholesale by setTabs.
     */
    private Fragment[] tabFragments;
    /**
     * -1 means no tab selected, which is also the state after each setTabs.
     */
    private int currentTab = -1;

    /**
     * Tags added by attachTab, used to avoid adding a second fragment under the same tag; cleared
     * whenever all tabs are rebuilt.
     */
    private final HashSet<String> addedTags = new HashSet<>();

    public MainTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MainTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the bar layout into this view; the tab container is looked up once and reused.
        LayoutInflater.from(context).inflate(R.layout.main_tab_host_view, this);

        container = (LinearLayout) findViewById(R.id.main_tab_host_container);
    }

    public void setup(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Replaces the tabs. Views are added only when both arrays exist and have equal lengths;
     * otherwise the container stays empty and getTabCount returns 0.
     */
    public void setTabs(Fragment[] fragments, View[] tabViews) {
        detachAllTabs();
        container.removeAllViews();

        tabFragments = fragments;
        if (tabFragments != null && tabViews != null && tabFragments.length == tabViews.length) {
            for (int i = 0; i<tabViews.length; i++) {
                // The boxed index read back by onClick.
                tabViews[i].setTag(i);
                tabViews[i].setOnClickListener(this);

                // Zero width with weight 1 makes every tab take an equal share of the bar.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                container.addView(tabViews[i], params);
            }
        }
        // Forces the next setCurrentTab to run a switch, even for the same index as before.
        currentTab = -1;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        tabChangeListener = listener;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public Fragment getCurrentFragment() {
        return getTabFragment(currentTab);
    }

    public Fragment getTabFragment(int index) {
        return tabFragments != null && index >= 0 && index < tabFragments.length ? tabFragments[index] : null;
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns the first matching index or -1.
     */
    public int indexOfTab(Class<?> fragmentClass) {
        if (tabFragments != null && fragmentClass != null) {
            for (int i=0; i<tabFragments.length; i++) {
                if (tabFragments[i].getClass() == fragmentClass) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Ignores a request for the current index, so tapping the shown tab does not rebuild it.
     */
    public void setCurrentTab(int index) {
        if (currentTab != index) {
            int oldIndex = currentTab;
            switchTab(oldIndex, index);
            currentTab = index;

            // Notified after currentTab is updated, so getCurrentFragment in the listener returns
            // the new fragment.
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(oldIndex, currentTab);
            }
        }
    }

    /**
     * Counts tab views, not fragments.
     */
    public int getTabCount() {
        return container.getChildCount();
    }

    public View getTabView(int index) {
        return container.getChildAt(index);
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        if (tabChangeListener != null) {
            tabChangeListener.onTabClicked(index);
        }
        setCurrentTab(index);
    }

    /**
     * Builds one transaction that takes the old fragment off screen and brings the new one in. Web
     * tabs are hidden and others detached, so a web tab keeps its view while other tabs have their
     * views destroyed. An old index with no fragment (such as -1) instead removes any fragment
     * under that index's tag.
     */
    private void switchTab(int oldIndex, int newIndex) {
        FragmentTransaction trans = fragmentManager.beginTransaction();

        Fragment oldFragment = null;
        Fragment newFragment = tabFragments != null && newIndex >= 0 && newIndex < tabFragments.length ? tabFragments[newIndex] : null;
        if (tabFragments != null && oldIndex >= 0 && oldIndex < tabFragments.length) {
            oldFragment = tabFragments[oldIndex];
        }

        if (oldFragment != null) {
            if (oldFragment != newFragment) {
                if (oldFragment instanceof WebFragment) {
                    trans.hide(oldFragment);
                } else {
                    trans.detach(oldFragment);
                }
                // Capped at STARTED, so only the visible tab is resumed. (setMaxLifecycle is not
                // in the fragment library on the build path; detach or hide stands for it.)
            }
        } else {
            removeTab(trans, tabTag(oldIndex));
        }

        // Picks the lightest way back in: reattach a detached fragment, show a hidden one, or add
        // one that was never added.
        if (newFragment != null) {
            if (newFragment.isDetached()) {
                trans.attach(newFragment);
            } else if (newFragment.isHidden()) {
                trans.show(newFragment);
            } else if (!newFragment.isAdded()) {
                attachTab(trans, newFragment, tabTag(newIndex));
            }
        }

        // Allowing state loss lets switches after the state is saved go through instead of
        // throwing, at the cost of that change not being saved.
        trans.commitAllowingStateLoss();
    }

    /**
     * Example: container id C and index 2 give "android:tab:C:2".
     */
    private String tabTag(int index) {
        return "android:tab:" + containerId + ":" + index;
    }

    /**
     * Removes any fragment already found under the tag, then adds this one unless the tag is still
     * recorded in addedTags.
     */
    private void attachTab(FragmentTransaction trans, Fragment fragment, String tag) {
        removeTab(trans, tag);
        if (!addedTags.contains(tag)) {
            trans.add(containerId, fragment, tag);
            addedTags.add(tag);
        }
    }

    /**
     * Also clears the tag from addedTags, so a later attachTab with it can add again.
     */
    private void removeTab(FragmentTransaction trans, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            trans.remove(fragment);
            addedTags.remove(tag);
        }
    }

    /**
     * Removes every non-dialog fragment from the manager in one transaction and forgets all added
     * tags. Dialog fragments survive a tab rebuild.
     */
    private void detachAllTabs() {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && !(fragment instanceof DialogFragment)) {
                    trans.remove(fragment);
                }
            }
            trans.commitAllowingStateLoss();
        }
        addedTags.clear();
    }

    /**
     * Package-private callback pair: a click report that arrives before the switch, and a
     * selection report that arrives after it.
     */
    interface OnTabChangedListener {
        void onTabClicked(int index);
        void onTabSelected(int oldIndex, int newIndex);
    }
}
