/*
 * Feeds a fragment pager from two lists that addPage keeps in step, so the fragment added nth
 * shows at position n with the title added alongside it as its tab text. Each add tells the pager
 * so the new tab appears at once.
 */
package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of titled fragments, in the order they are added; the title is the page's tab text.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed like pages; getPageTitle reads it by the same position.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addPage(String title, Fragment page) {
        titles.add(title);
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
