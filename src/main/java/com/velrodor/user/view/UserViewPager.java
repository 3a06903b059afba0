/*
 * Marks the current page's fragment active and the previously active one inactive, holding back
 * changes while the user drags so that the switch happens once the pager is idle again.
 */
package com.velrodor.user.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

/**
 * 封装小部件
 *
 */
public class UserViewPager extends ViewPager {
    private int mLastPage;
    /**
     * True from the start of a drag until the pager is idle; while it is set, onPageSelected
     * leaves the active page alone.
     */
    private boolean mIsScrolling;

    /**
     * 增加监听跟踪滑动状态，如果没有在滑动，才调用setFragmentSelected。
     */
    private final OnPageChangeListener mStatePageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mIsScrolling == false) {
                // Selections that happen outside a drag take effect here at once.
                setFragmentSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // After a drag from page 1 to page 2, onPageSelected(2) is skipped and the idle state
            // then deactivates page 1 and activates page 2.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // 当前正在滑动
                mIsScrolling = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // 已经结束滑动
                mIsScrolling = false;
                // 滑动结束后主动更新当前选中页
                setFragmentSelected(getCurrentItem());
            }
        }
    };

    public UserViewPager(Context context) {
        super(context);
        addOnPageChangeListener(mStatePageChangeListener);
    }

    public UserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered here when the pager is inflated from XML.
        addOnPageChangeListener(mStatePageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        mLastPage = 0;
        mIsScrolling = false;
        // A non-null adapter must be a UserFragmentPagerAdapter with at least one page, because page 0 is
        // activated at once.
        if (adapter != null) {
            setFragmentSelected(0);
        }
    }

    private void setFragmentSelected(int position) {
        final UserFragmentPagerAdapter adapter = (UserFragmentPagerAdapter) getAdapter();
        // Reselecting the active page only sets its active state again, without deactivating it
        // first.
        if (mLastPage != position) {
            adapter.getItem(mLastPage).setActiveState(false);
        }
        mLastPage = position;
        adapter.getItem(position).setActiveState(true);
    }
}
