package com.velrodor.common.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed ViewPager: fragments with their tab titles, in the order they are added.
 */
public class UPCommonPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private Object primaryItem;
    /** The manager and the open transaction of a subclass that removes its own pages (see finishUpdate). */
    protected final FragmentManager mFragmentManager;
    protected FragmentTransaction mCurTransaction;

    public UPCommonPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** The page shown becomes the active page (it refreshes its data); the one left is deactivated. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != primaryItem) {
            if (primaryItem instanceof ActiveRefreshable) {
                ((ActiveRefreshable) primaryItem).setActiveState(false);
            }
            if (object instanceof ActiveRefreshable) {
                ((ActiveRefreshable) object).setActiveState(true);
            }
            primaryItem = object;
        }
    }
}
