/*
 * Shows a horizontally scrolling row of concept labels, with left and right arrows that signal
 * more content in each direction. The constructor inflates the layout, wires the scroll listener
 * and gives the inner list view a private adapter. setData resets the scroll, replaces the
 * adapter's items (which rebuilds the row) and then posts an arrow refresh. mScrollOffset caches
 * the scroll offset and is shared by the scroll listener, resetScroll and updateArrows. Size and
 * visibility changes of the view itself are passed on to optional listeners.
 */
package com.velrodor.sdk.marketui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.sdk.marketui.Drawable;
import com.velrodor.sdk.marketui.Id;
import com.velrodor.sdk.marketui.Layout;
import com.velrodor.sdk.marketui.widget.UPMarketUIAdapterListView;
import com.velrodor.sdk.marketui.widget.UPMarketUIHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关概念View
 */
public class UPMarketUIConceptView extends FrameLayout {
    /**
     * Set between onAttachedToWindow and onDetachedFromWindow; the arrow refresh that setData
     * posts checks it, so the refresh does nothing once the view has left the window.
     */
    private boolean mAttached = false;

    private View mLeftArrow;
    private View mRightArrow;
    private UPMarketUIHScrollView mScrollView;
    private UPMarketUIAdapterListView mListView;

    private ConceptAdapter mAdapter;

    private SizeChangeListener mSizeChangeListener;
    private VisibleChangeListener mVisibleChangeListener;

    /**
     * Last horizontal scroll position seen; updateArrows compares it with the scroll range.
     */
    private int mScrollOffset;

    public UPMarketUIConceptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketUIConceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Layout.concept_view, this);

        mLeftArrow = findViewById(Id.concept_left_arrow);
        mRightArrow = findViewById(Id.concept_right_arrow);
        mScrollView = findViewById(Id.concept_scroll_view);
        mScrollView.setScrollChangeListener(new UPMarketUIHScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(UPMarketUIHScrollView scrollView, int x, int y) {
                // Only a real change of x refreshes the arrows, so callbacks that change only y
                // are ignored.
                if (mScrollOffset != x) {
                    mScrollOffset = x;
                    updateArrows();
                }
            }
        });
        mListView = findViewById(Id.concept_list_view);
        mAdapter = new ConceptAdapter();
        mListView.setAdapter(mAdapter);
    }

    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(this, w, h);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes; only changes of this view
        // itself are forwarded.
        if (changedView == this && mVisibleChangeListener != null) {
            mVisibleChangeListener.onVisibilityChanged(this, visibility);
        }
    }

    public void setData(List<ConceptItem> items) {
        // The scroll goes back to the start before the new items are bound, so the old offset
        // never applies to different content.
        resetScroll();

        mAdapter.setItems(items);

        // Posted so the refresh runs after the rebuilt row has had a chance to be laid out, when
        // the scroll range reflects the new items.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mAttached) {
                    updateArrows();
                }
            }
        });
    }

    public void setSizeChangeListener(SizeChangeListener l) {
        mSizeChangeListener = l;
    }

    public void setVisibleChangeListener(VisibleChangeListener l) {
        mVisibleChangeListener = l;
    }

    /**
     * Sets the cached offset directly instead of waiting for the scroll callback, so updateArrows
     * sees 0 even if no callback fires.
     */
    private void resetScroll() {
        mScrollView.scrollTo(0, 0);
        mScrollOffset = 0;
    }

    /**
     * The left arrow shows only when scrolled past the start and the right arrow only before the
     * end. Example with range 120: offset 0 hides left and shows right, offset 60 shows both, and
     * offset 120 shows left and hides right. A range of zero or less hides both.
     */
    private void updateArrows() {
        int scrollRange = mScrollView.getScrollRange();
        if (scrollRange > 0) {
            if (mScrollOffset <= 0) {
                mLeftArrow.setVisibility(GONE);
            } else {
                mLeftArrow.setVisibility(VISIBLE);
            }
            if (mScrollOffset >= scrollRange) {
                mRightArrow.setVisibility(GONE);
            } else {
                mRightArrow.setVisibility(VISIBLE);
            }
        } else {
            mLeftArrow.setVisibility(GONE);
            mRightArrow.setVisibility(GONE);
        }
    }

    public static class ConceptItem {
        public int id = 0;
        public String code = "";
        public String text = "";
        /**
         * 为1或2时在文字右侧显示对应图标
         */
        public int colorType = 0;
    }

    private static class ConceptViewHolder extends UPMarketUIAdapterListView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ConceptItem item;

        ConceptViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public void bind(ConceptItem item) {
            this.item = item;

            // A null item or an empty text shows "--".
            String str = (item == null ? null : item.text);
            if (!TextUtils.isEmpty(str)) {
                textView.setText(str);
            } else {
                textView.setText("--");
            }

            // Starts at 0, so any colorType other than 1 or 2 clears the right icon; this matters
            // because a reused holder may still carry the icon of the item it showed before.
            int rightDrawableId = 0;
            if (item != null) {
                if (item.colorType == 1) {
                    rightDrawableId = Drawable.concept_type_one_icon;
                } else if (item.colorType == 2) {
                    rightDrawableId = Drawable.concept_type_two_icon;
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableId, 0);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Keeps its own list, so later changes to the caller's list don't change what is shown until
     * setItems is called again.
     */
    private static class ConceptAdapter extends UPMarketUIAdapterListView.Adapter {
        private List<ConceptItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPMarketUIAdapterListView.ViewHolder holder, int position) {
            ConceptViewHolder vh = (ConceptViewHolder) holder;
            vh.bind(items.get(position));
        }

        @Override
        public UPMarketUIAdapterListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(Layout.concept_item, parent, false);
            return new ConceptViewHolder(itemView);
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public void setItems(List<ConceptItem> items) {
            this.items.clear();
            // A null or empty argument leaves the row empty instead of failing.
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }

            // Reaches the list view's observer, which removes and rebuilds every item view.
            notifyChanged();
        }
    }

    public interface SizeChangeListener {
        void onSizeChanged(UPMarketUIConceptView v, int w, int h);
    }

    public interface VisibleChangeListener {
        void onVisibilityChanged(UPMarketUIConceptView v, int visibility);
    }
}
