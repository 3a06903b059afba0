/*
 * Only imitates ViewPager2: a page counts as selected only once scrolling comes to rest, and
 * onPageScrolled is never called, unlike the library, which reports the selected page as soon as a
 * fling settles toward it and reports the scroll offsets while the pages move.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX ViewPager2 (androidx.viewpager2, not in the AndroidX 1.0 libraries this
 * build has): a horizontal RecyclerView that snaps one full-size page at a time and reports the
 * selected page to its callbacks. Only the members the app calls.
 */
public class ViewPager2 extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(position);
                    }
                }
                for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPageScrollStateChanged(newState);
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        currentItem = 0;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps straight to the clamped page without animation, whereas the library's
     * setCurrentItem(int) scrolls smoothly to it.
     */
    public void setCurrentItem(int item) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(item);
        select(item);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    private void select(int position) {
        if (position != currentItem) {
            currentItem = position;
            for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                callback.onPageSelected(position);
            }
        }
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
