/*
 * Supplies one MarketStockFragment per StockItem page to the pager and caches each created
 * fragment by position, so repeated getItem calls for a position return the same instance. A
 * bundle given to setDisplayArgs reaches only the fragment created at the matching position.
 * destroyItem removes the page fragment through the inherited pending transaction and drops its
 * cache entry, so the next getItem at that position builds a fresh fragment with the current data,
 * callback and display arguments.
 */
package com.velrodor.market.view.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.collection.SparseArrayCompat;
import android.view.ViewGroup;

import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.stock.MarketStockBaseFragment;
import com.velrodor.market.stock.MarketStockFragment;
import com.velrodor.sdk.market.StockItem;

import java.util.List;

/**
 * 详情页的Adapter.
 */
public final class MarketStockPagerAdapter extends UPCommonPagerAdapter {
    private final List<StockItem> mDataList;
    /**
     * Keyed by page position; getItem adds entries and destroyItem removes them.
     */
    private final SparseArrayCompat<MarketStockBaseFragment> mFragments = new SparseArrayCompat<>(3);

    private MarketStockBaseFragment.StockCallback mCallback;

    private Bundle mDisplayArgs = null;

    /**
     * A value of -1 means no page has display arguments; getItem compares it with the position
     * only while mDisplayArgs is non-null.
     */
    private int mDisplayPos = -1;

    public MarketStockPagerAdapter(FragmentManager fm, List<StockItem> dataList, MarketStockBaseFragment.StockCallback callback) {
        super(fm);
        mDataList = dataList;
        mCallback = callback;
    }

    public void setDisplayArgs(int pos, Bundle displayArgs) {
        mDisplayPos = pos;
        mDisplayArgs = displayArgs;
    }

    @Override
    public MarketStockBaseFragment getItem(int position) {
        MarketStockBaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = new MarketStockFragment();
            fragment.setData(mDataList.get(position));
            fragment.setCallback(mCallback);
            // The arguments apply only when the fragment is created, so a fragment already cached
            // at mDisplayPos does not get a bundle set later.
            if (mDisplayArgs != null && mDisplayPos == position) {
                fragment.setDisplayArguments(mDisplayArgs);
            }
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * 删除缓存
     *
     * @param position 位置
     */
    private void removeItem(int position) {
        mFragments.remove(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A transaction is begun here only when none is pending, so several pages destroyed in one
        // pass share one transaction.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove((Fragment) object);
        removeItem(position);
    }
}
