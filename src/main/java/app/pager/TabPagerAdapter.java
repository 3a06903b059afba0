/*
 * Pager adapter that shows one StockDetailFragment per StockData item and caches each created
 * fragment by position. Repeated getFragment calls reuse a cached fragment until destroyItem
 * evicts that position. The item list is held by reference, so getCount follows the caller's list.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.market.data.StockData;
import app.treemap.StockDetailFragment;
import app.ui3.CallbackBaseActivity;

import com.velrodor.common.widget.FragmentTabAdapter;

import java.util.List;

import android.util.SparseArray;

public final class TabPagerAdapter extends FragmentTabAdapter {
    private final List<StockData> items;
    /**
     * Keyed by page position. An entry lives from its creation in getFragment until destroyItem
     * runs for the same position.
     */
    private final SparseArray<CallbackBaseActivity> fragmentCache = new SparseArray<>(3);

    public TabPagerAdapter(FragmentManager fragmentManager, List<StockData> list) {
        super(fragmentManager);
        items = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object fragment) {
        final Fragment baseFragment = (Fragment) fragment;
        // Reuses a pending transaction if one exists. The removal is only queued here, not
        // committed.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove(baseFragment);
        // Drops the current-page reference so it never points at a fragment being removed.
        if (fragment == currentFragment) {
            currentFragment = null;
        }
        fragmentCache.remove(position);
    }

    @Override
    public CallbackBaseActivity getFragment(int position) {
        CallbackBaseActivity fragment = fragmentCache.get(position);
        if (fragment == null) {
            // A cache miss builds a new fragment from the item at that position, so the position
            // must be below items.size().
            fragment = StockDetailFragment.newInstance(items.get(position));
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
