/*
 * PagerAdapter that keeps the views of destroyed pages in per-type pools and reuses them for new
 * pages. instantiateItem takes a pooled PageItem of the position's type or asks createItem for
 * one, adds its view to the container and binds it; destroyItem returns it to the pool. The
 * adapter also listens to each item view's attach state and forwards it to the PageItem stored in
 * the view's tag.
 */
package app.ui3;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

public abstract class RecyclingPagerAdapter extends PagerAdapter implements android.view.View.OnAttachStateChangeListener {

    private SparseArray<LinkedList<PageItem>> recycledPool = new SparseArray<>();

    public static class PageItem {
        public View itemView;
        public PageItem(View itemView) {
            this.itemView = itemView;
        }
        public void onRecycle() {}
        public void onAttached() {}
        public void onDetached() {}
    }

    public abstract PageItem createItem(ViewGroup parent, int options);
    public abstract void bindItem(PageItem item, int position);
    public int getItemType(int position) {
        // With this default every position has the same type, so all pages share one pool.
        return Integer.MIN_VALUE;
    }

    private void onAttachedHook(View view) {
        PageItem item = (PageItem) view.getTag();
        if (item != null) {
            item.onAttached();
        }
    }

    private void onDetachedHook(View view) {
        PageItem item = (PageItem) view.getTag();
        if (item != null) {
            item.onDetached();
        }
    }

    private void onRecycled(PageItem item) {
        if (item != null) {
            item.onRecycle();
        }
    }

    private PageItem obtainRecycled(int type) {
        PageItem item = null;
        LinkedList<PageItem> list = recycledPool.get(type);
        if (list != null) {
            // poll takes from the head, where recycle pushes, so the most recently destroyed page
            // is reused first.
            item = list.poll();
        }
        return item;
    }

    // Keeps at most 10 recycled pages per type
    private void recycle(PageItem item, int type) {
        LinkedList<PageItem> recyclePool  = recycledPool.get(type);
        if (recyclePool == null) {
            recyclePool = new LinkedList<>();
            recycledPool.put(type, recyclePool);
        }
        if (recyclePool.size() < 10) {
            // An eleventh page of the same type is dropped rather than pooled.
            recyclePool.push(item);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageItem item = (PageItem) object;
        int type = getItemType(position);
        recycle(item, type);
        // If the view was attached to the window, removing it fires onViewDetachedFromWindow, so
        // the pooled item gets onDetached.
        container.removeView(item.itemView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemType(position);
        PageItem item = obtainRecycled(type);
        if (item == null) {
            item = createItem(container, type);
            // Tag and listener are set once, when the view is created; pooled items keep them, so
            // a reused item only gets onRecycle.
            item.itemView.setTag(item);
            item.itemView.addOnAttachStateChangeListener(this);
        } else {
            onRecycled(item);
        }

        container.addView(item.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindItem(item, position);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((PageItem) object).itemView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (v != null) {
            onAttachedHook(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            onDetachedHook(v);
        }
    }
}
