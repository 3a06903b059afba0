/*
 * Advances a ViewPager one page every five seconds while auto-scrolling is on, wrapping from the
 * last page to the first. A Handler runnable does each step. A page-change listener, added on
 * attach and removed on detach, cancels the pending step while the user drags or the pager
 * settles, and reschedules it when the pager goes idle. startAutoScroll and stopAutoScroll set the
 * flag and then schedule or cancel the runnable.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动滚动的ViewPager
 *
 */
public class UPAutoScrollViewPager extends UPViewPager {

    /**
     * Created with the constructing thread's Looper, so every step runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checking both flags makes a step that was posted before stopAutoScroll or detach do
            // nothing.
            if (autoScrolling && attached) {
                scrollToNext();
            }
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    cancelScheduled();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    if (autoScrolling) {
                        scheduleNext();
                    }
                    break;
            }
        }
    };

    private boolean autoScrolling = false;
    private boolean attached = false;


    public void startAutoScroll() {
        autoScrolling = true;
        scheduleNext();
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        cancelScheduled();
    }

    public UPAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeOnPageChangeListener(pageChangeListener);
        super.onDetachedFromWindow();
    }

    private void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        final int count = adapter.getCount();
        if (count > 0) {
            int nextItem = getCurrentItem() + 1;
            // Example with three pages: from item 2, nextItem is 3, which exceeds 2, so the pager
            // returns to item 0.
            setCurrentItem(nextItem > count - 1 ? 0 : nextItem, true);
            handler.postDelayed(scrollRunnable, 5 * 1000);
        }
    }

    private void scheduleNext() {
        // Removing the pending step first stops repeated calls from stacking steps.
        cancelScheduled();
        PagerAdapter adapter = getAdapter();
        // With a single page there is nothing to move to, so no step is posted; scrollToNext
        // itself needs only one page.
        if (adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(scrollRunnable, 5 * 1000);
        }
    }

    private void cancelScheduled() {
        handler.removeCallbacks(scrollRunnable);
    }
}
