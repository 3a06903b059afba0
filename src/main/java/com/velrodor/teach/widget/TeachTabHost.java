/*
 * Lays the given tab views out side by side at equal widths and tags each one with its index. A
 * click goes to setCurrentTab, which hides the old tab's fragment and shows or adds the new one in
 * a single transaction. setup must run before any tab is selected, because setCurrentTab reads the
 * fragment array and the manager. Tab views and fragments are matched by index.
 */
package com.velrodor.teach.widget;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The main screen's bottom bar: equal-width tab views, each showing its fragment in the container.
 */
public class TeachTabHost extends LinearLayout implements View.OnClickListener {

    /**
     * onTabClicked fires on every click, even on the current tab. onTabChanged fires only when the
     * selection actually moves.
     */
    public interface TabChangedListener {
        void onTabClicked(int index);

        void onTabChanged(int index);
    }

    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Fragment[] mFragments;
    /**
     * -1 means no tab is chosen yet, so the first switch hides nothing and getCurrentFragment
     * returns null.
     */
    private int mCurrentTab = -1;
    private TabChangedListener mListener;

    public TeachTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(FragmentManager fragmentManager, int containerId, Fragment[] fragments) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragments = fragments;
    }

    public void setTabViews(View[] tabViews) {
        removeAllViews();
        for (int i = 0; i < tabViews.length; i++) {
            // onClick reads this tag back as the index, replacing any tag the view already had.
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
            // Zero width with weight 1 splits the bar equally, so each of three tabs takes a
            // third.
            addView(tabViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setOnTabChangedListener(TabChangedListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return getChildCount();
    }

    public View getTabAt(int index) {
        return getChildAt(index);
    }

    public Fragment getCurrentFragment() {
        return mCurrentTab >= 0 ? mFragments[mCurrentTab] : null;
    }

    public void setCurrentTab(int index) {
        // Reselecting the current tab or passing an out-of-range index returns without a
        // transaction or a listener call.
        if (index == mCurrentTab || index < 0 || index >= mFragments.length) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        Fragment fragment = mFragments[index];
        // A fragment that is already added is only shown again. On its first visit it is added
        // under the tag "tab:" plus its index, for example "tab:2".
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(mContainerId, fragment, "tab:" + index);
        }
        // This commit does not throw after the activity's state is saved. It runs asynchronously,
        // so mCurrentTab and the listener update before the fragments change.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
        if (mListener != null) {
            mListener.onTabChanged(index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (mListener != null) {
            mListener.onTabClicked(index);
        }
        setCurrentTab(index);
    }
}
