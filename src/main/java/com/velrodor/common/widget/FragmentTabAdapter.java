/*
 * Feeds a ViewPager with fragments added up front, each with a title, and puts them into the
 * pager's container through a FragmentManager transaction. instantiateItem, destroyItem and
 * setPrimaryItem queue their work on a shared transaction that is opened on demand, and
 * finishUpdate commits it synchronously and clears it. UPWebViewFragment pages are shown and
 * hidden instead of attached and detached. Only the primary page has its menu and its user-visible
 * hint on.
 */
package com.velrodor.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import com.velrodor.common.webview.UPWebViewFragment;

import java.util.ArrayList;

public class FragmentTabAdapter extends PagerAdapter {
    /**
     * titles and fragments are parallel lists indexed by page position; addFragment keeps them the
     * same length.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    protected final FragmentManager fragmentManager;
    protected FragmentTransaction transaction = null;
    protected Fragment currentFragment = null;

    public FragmentTabAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Example: container id 7 and item id 2 give android:switcher:7:2. Because getItemId returns
     * the position, a page's tag depends on its position.
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * A position outside the added pages throws IndexOutOfBoundsException from the list.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Hiding keeps a UPWebViewFragment's view alive, while detach tears down the view of any other
     * fragment but keeps the fragment in the manager for a later attach.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        if (object instanceof UPWebViewFragment) {
            transaction.hide(fragment);
        } else {
            transaction.detach(fragment);
        }
        if (fragment == currentFragment) {
            currentFragment = null;
        }
    }

    /**
     * Commits synchronously even after state has been saved, then clears the field so the next
     * pass opens a fresh transaction.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        Fragment fragment = getFragment(position);
        final String tag = makeFragmentTag(container.getId(), itemId);
        final Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        // Only the same instance already registered under this tag is reused. A different instance
        // under the tag is removed, and the given fragment is added with the tag.
        if (existingFragment != null && existingFragment == fragment) {
            if (existingFragment instanceof UPWebViewFragment) {
                transaction.show(existingFragment);
            } else {
                transaction.attach(fragment);
            }
            fragment = existingFragment;
        } else {
            if (existingFragment != null) {
                transaction.remove(existingFragment);
            }
            transaction.add(container.getId(), fragment, tag);
        }
        // Non-primary pages have their menu hidden and their user-visible hint cleared; only
        // setPrimaryItem marks a page visible.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    /**
     * A page matches when the view is its fragment's root view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * The old primary is marked not visible and the new one visible, both in the same
     * pending transaction. A null object leaves no primary.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    /**
     * A container without an id fails here, before any fragment is added under that id or tagged
     * with it.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }
}
