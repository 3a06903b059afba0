/*
 * Keeps two parallel lists that addFragment always grows together, so one position gives a
 * matching title and fragment. The pager reads the count, the items and the titles from these
 * lists. addFragment does not call notifyDataSetChanged, so the pager only learns of pages added
 * after it is attached when someone calls that.
 */
package com.velrodor.user.view;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrodor.user.fragment.UserBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a UserViewPager: user fragments with their titles, in the order they are added.
 */
public class UserFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<UserBaseFragment> fragments = new ArrayList<>();

    public UserFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(String title, UserBaseFragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public UserBaseFragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when it holds no fragment for that position
        // yet.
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
}
