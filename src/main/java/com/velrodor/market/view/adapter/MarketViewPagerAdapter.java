/*
 * Hands a ViewPager a fixed list of views as its pages: each view is added to the container when
 * its page is made, removed when destroyed, and itself serves as the page's key object.
 */
package com.velrodor.market.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of views, one view per page.
 */
public class MarketViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public MarketViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list gives no pages rather than failing.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
