/*
 * A FrameLayout that, after each rebuild, holds at most one child supplied by an ExchangeAdapter,
 * and swaps it whenever the adapter reports a change. rebuild removes every child, caches each
 * child's holder by view type, then reuses the cached holder for the adapter's current view type
 * or creates one, adds its view at index 0 and binds it. ExchangeLayoutParams links each view to
 * its holder, which lets attach and detach callbacks and resume or pause mark holders attached and
 * active. setAdapter discards the cache, while adapter change notifications keep it.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 交换View。
 */
public class UPExchangeView extends FrameLayout implements View.OnAttachStateChangeListener {
    /**
     * Set by resume and pause; a newly attached holder is marked active only while this is true.
     */
    private boolean active = false;
    private ExchangeAdapter adapter;

    /**
     * One cached holder per view type; a later put for the same type replaces the earlier holder.
     */
    private SparseArray<ExchangeHolder> holders = new SparseArray<ExchangeHolder>();

    private ExchangeAdapter.AdapterObserver adapterObserver = new ExchangeAdapter.AdapterObserver() {
        @Override
        public void onChanged() {
            // A data change keeps cached holders, so a view type seen before is reused rather than
            // recreated.
            rebuild(false);
        }
    };

    public UPExchangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Default parameters are ExchangeLayoutParams, so every child has a holder slot;
        // checkLayoutParams rejects other types, and addView therefore converts them through
        // generateLayoutParams.
        return new ExchangeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ExchangeLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // The checks run from most to least specific, and only an ExchangeLayoutParams source
        // carries its holder across.
        if (lp instanceof ExchangeLayoutParams) {
            return new ExchangeLayoutParams((ExchangeLayoutParams) lp);
        } else if (lp instanceof LayoutParams) {
            return new ExchangeLayoutParams((LayoutParams) lp);
        } else if (lp instanceof MarginLayoutParams) {
            return new ExchangeLayoutParams((MarginLayoutParams) lp);
        }
        return new ExchangeLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ExchangeLayoutParams;
    }

    /**
     * Requires a non-null adapter. A created holder's view must already carry
     * ExchangeLayoutParams, or the cast throws ClassCastException.
     */
    private void attachItem() {
        int viewType = adapter.getViewType();
        ExchangeHolder holder = getHolder(viewType);
        ExchangeLayoutParams lp;
        if (holder == null) {
            holder = adapter.createHolder(this, viewType);
            // The attach listener is added only at creation, so a reused holder is never
            // registered twice.
            holder.view.addOnAttachStateChangeListener(this);
            lp = (ExchangeLayoutParams) holder.view.getLayoutParams();
            lp.setHolder(holder);
        } else {
            // A cached holder gets its onRecycle hook before it is bound again.
            recycleHolder(holder);
            lp = (ExchangeLayoutParams) holder.view.getLayoutParams();
        }
        // addViewInLayout skips the layout request that addView would make; rebuild requests one
        // at the end instead.
        addViewInLayout(holder.view, 0, lp);
        adapter.bindHolder(holder, viewType);
    }

    private void handleAttached(View view) {
        ExchangeLayoutParams lp = (ExchangeLayoutParams) view.getLayoutParams();
        if (lp.holder != null) {
            // Attached is marked before active, while handleDetached marks inactive before
            // detached, so active implies attached.
            lp.holder.markAttached();
            if (active) {
                lp.holder.markActive();
            }
        }
    }

    private void handleDetached(View view) {
        ExchangeLayoutParams lp = (ExchangeLayoutParams) view.getLayoutParams();
        if (lp.holder != null) {
            if (active) {
                lp.holder.markInactive();
            }
            lp.holder.markDetached();
        }
    }

    private void recycleHolder(ExchangeHolder holder) {
        if (holder != null) {
            holder.onRecycle();
        }
    }

    private ExchangeHolder getHolder(int viewType) {
        return holders.get(viewType);
    }

    private void rebuild(boolean rebuild) {
        // Iterating backwards means each removal leaves the children not yet visited at their
        // indices.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            removeViewInLayout(view);
            recycleView(view);
        }
        if (rebuild) {
            // The cache is cleared after removed children were cached, so a new adapter never
            // reuses the old adapter's holders.
            holders.clear();
        }
        if (adapter != null && !adapter.isEmpty()) {
            // For example, if the view type changes from 1 to 2, holder 1 is cached and holder 2
            // is created; switching back reuses holder 1 after onRecycle.
            attachItem();
        }
        requestLayout();
    }

    private void recycleView(View view) {
        ExchangeLayoutParams lp = (ExchangeLayoutParams) view.getLayoutParams();
        // Children without a holder are dropped and are not cached.
        if (lp != null && lp.holder != null) {
            holders.put(lp.holder.viewType, lp.holder);
        }
    }

    /**
     * 恢复。
     */
    public void resume() {
        active = true;
        for (int i = 0; i < getChildCount(); i++) {
            ExchangeLayoutParams lp = (ExchangeLayoutParams) getChildAt(i).getLayoutParams();
            // Only attached holders are activated; others become active when handleAttached runs.
            if (lp != null && lp.holder != null && lp.holder.isAttached()) {
                lp.holder.markActive();
            }
        }
    }

    /**
     * 暂停。
     */
    public void pause() {
        active = false;
        for (int i = 0; i < getChildCount(); i++) {
            ExchangeLayoutParams lp = (ExchangeLayoutParams) getChildAt(i).getLayoutParams();
            if (lp != null && lp.holder != null && lp.holder.isAttached()) {
                lp.holder.markInactive();
            }
        }
    }

    /**
     * 设置适配器。
     *
     * @param adapter ExchangeAdapter
     */
    public void setAdapter(ExchangeAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered first, so passing the same adapter again does not
            // trigger its duplicate-registration exception.
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(adapterObserver);
        }
        rebuild(true);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (v != null) {
            handleAttached(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            handleDetached(v);
        }
    }

    /**
     * Exchange适配器
     */
    public abstract static class ExchangeAdapter {
        private final ArrayList<ExchangeAdapter.AdapterObserver> observers = new ArrayList<ExchangeAdapter.AdapterObserver>();

        public int getViewType() {
            // Adapters that keep this default use a single type, so one holder is cached and
            // reused on every change.
            return Integer.MIN_VALUE;
        }

        public abstract boolean isEmpty();

        public abstract ExchangeHolder createHolder(ViewGroup parent, int viewType);

        public abstract void bindHolder(ExchangeHolder holder, int viewType);

        public void notifyChanged() {
            // Each observer in this view rebuilds child views, so notifyChanged must be called on
            // the UI thread.
            for (ExchangeAdapter.AdapterObserver observer : observers) {
                observer.onChanged();
            }
        }

        /**
         * 注册观察者。
         *
         * @param observer 观察者
         */
        public void registerObserver(ExchangeAdapter.AdapterObserver observer) {
            if (observer == null) {
                // Null and duplicate observers are rejected with exceptions, and
                // unregisterObserver throws for an observer that was never registered.
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                if (observers.contains(observer)) {
                    throw new IllegalStateException("Observer " + observer + " is already registered.");
                }
                observers.add(observer);
            }
        }

        /**
         * 取消注册观察者。
         *
         * @param observer 观察者
         */
        public void unregisterObserver(ExchangeAdapter.AdapterObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                int index = observers.indexOf(observer);
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
                observers.remove(index);
            }
        }

        public interface AdapterObserver {
            void onChanged();
        }
    }

    /**
     * Exchange Holder。
     */
    public abstract static class ExchangeHolder {
        public View view;
        public int viewType;
        private boolean attached = false;
        private boolean active = false;
        private String typeName;

        public ExchangeHolder(View view, int viewType) {
            this.view = view;
            this.viewType = viewType;
            this.typeName = getClass().getSimpleName();
        }

        public boolean isAttached() {
            return attached;
        }

        public void markAttached() {
            attached = true;
        }

        public void markDetached() {
            attached = false;
        }

        /**
         * Empty hook, called when a cached holder is reused and before bindHolder.
         */
        public void onRecycle() {
        }

        public void markInactive() {
            active = false;
        }

        public void markActive() {
            active = true;
        }
    }

    /**
     * Exchange LayoutParams。
     */
    public static class ExchangeLayoutParams extends FrameLayout.LayoutParams {
        /**
         * Set in attachItem when the holder is created; null for children that came from anywhere
         * else.
         */
        ExchangeHolder holder;

        public ExchangeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ExchangeLayoutParams(int width, int height) {
            super(width, height);
        }

        public ExchangeLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ExchangeLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public ExchangeLayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

        public ExchangeLayoutParams(ExchangeLayoutParams source) {
            super(source);
            // Copying the holder keeps the link when the parameters are converted.
            this.holder = source.holder;
        }

        public void setHolder(ExchangeHolder holder) {
            this.holder = holder;
        }
    }
}
