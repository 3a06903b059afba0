/*
 * A ViewPager that can turn off swiping and tells fragments of a FragmentTabAdapter when they
 * become or stop being the selected page. A page-change listener tracks the scroll state. A
 * selection made while idle is reported at once. One made while settling waits until
 * onPageScrolled sees the offset within 1/25 of the width from a page edge. setFragmentSelected
 * calls onEnabledChanged(false) on the previous fragment and onEnabledChanged(true) on the new
 * one, for fragments that are StateListeners. setAdapter resets the tracking and reports page 0.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UPCommonViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    private int currentPage;
    private int scrollState;
    /**
     * Set while settling, so the next nearly aligned scroll callback reports the selection once
     * and clears it.
     */
    private boolean awaitingSettle;
    
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                awaitingSettle = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!awaitingSettle) {
                return;
            }

            int width = getWidth();
            // With width 1000, offsets under 40 or over 960 count as settled, and the current item
            // is reported instead of the scrolled position.
            int offset = positionOffsetPixels % width;
            // 页面接近停稳时再通知选中
            if (offset < width / 25 || offset > width * 24 / 25) {
                awaitingSettle = false;
                setFragmentSelected(getCurrentItem());
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                setFragmentSelected(position);
            } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                awaitingSettle = true;
            }
        }
    };

    public UPCommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setFragmentSelected(int position) {
        if (getAdapter() instanceof FragmentTabAdapter) {
            FragmentTabAdapter tabAdapter = (FragmentTabAdapter) getAdapter();

            // The same page skips the disable call but is still enabled again, so setAdapter's
            // call for page 0 always reaches that fragment.
            if (currentPage != position) {
                Fragment oldFragment = tabAdapter.getFragment(currentPage);
                if (oldFragment instanceof StateListener) {
                    ((StateListener) oldFragment).onEnabledChanged(false);
                }
            }

            currentPage = position;

            Fragment newFragment = tabAdapter.getFragment(position);
            if (newFragment instanceof StateListener) {
                ((StateListener) newFragment).onEnabledChanged(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added only on inflation, which is the only path that registers the listener.
        addOnPageChangeListener(pageListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With swiping off, touches are never intercepted or consumed. Exceptions from the
            // pager's touch handling are caught and reported as unhandled.
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return scrollEnabled && super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        currentPage = 0;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        awaitingSettle = false;
        setFragmentSelected(0);
    }

    /**
     * 设置是否可滚动
     *
     * @param enable 是否可滚动
     */
    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
