/*
 * Builds rows of a two-part table: a fixed column on the left and a wider part that scrolls
 * sideways in step with a shared title scroll view. The BindCallback both creates and fills the
 * two parts, so setData must supply it before any row is created. Each row's scrolling part sits
 * in a TitleScrollView that the user can't drag. It copies the title's current offset on its first
 * layout, then follows the title's scroll events through a ScrollSyncListener. Row taps are
 * resolved through the position stored in the row's tag.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrodor.market.MarketResources;
import com.velrodor.market.view.MarketFixedColumnView;

import java.util.ArrayList;
import java.util.List;

public class MarketFixedColumnAdapter<T> extends RecyclerView.Adapter<MarketFixedColumnAdapter.MarketFixedViewHolder> implements View.OnClickListener {

    private final ArrayList<T> mDataList;
    private final Context mContext;

    /**
     * Set by setData; onCreateViewHolder and onBindViewHolder call it without a null check.
     */
    private BindCallback<T> mCallback;
    private MarketFixedColumnView.OnItemClickListener<T> mOnItemClickListener;
    /**
     * The title row's scroll view that every row follows. It must be set before rows are created,
     * because a row registers with it only in onCreateViewHolder.
     */
    private MarketFixedColumnView.TitleScrollView mTitleScrollView;

    public interface BindCallback<T> {

        View onCreateFixedView(Context context);

        View onCreateOtherView(Context context);

        void onBindFixedView(View view, T data);

        void onBindOtherView(View view, T data);
    }

    public MarketFixedColumnAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * The items are copied, so the adapter's data changes only through setData.
     */
    public void setData(List<T> list, BindCallback<T> callback) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }

        // A null callback is rejected with IllegalArgumentException.
        if (callback == null) {
            throw new IllegalArgumentException("callback may not be null");
        }
        mCallback = callback;

        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setTitleScrollView(MarketFixedColumnView.TitleScrollView titleScrollView) {
        mTitleScrollView = titleScrollView;
    }

    public MarketFixedColumnView.TitleScrollView getTitleScrollView() {
        return mTitleScrollView;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    @NonNull
    @Override
    public MarketFixedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        // Keeps child views from taking focus, so focus stays on the row itself.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The adapter is the one click listener for every row; onClick reads the position from the
        // tag set in onBindViewHolder.
        linearLayout.setOnClickListener(this);

        View fixedView = mCallback.onCreateFixedView(mContext);
        // The callback may return null for either part. The holder keeps whatever was returned and
        // hands it back to the bind calls.
        if (fixedView != null) {
            linearLayout.addView(fixedView);

            fixedView.setBackgroundResource(MarketResources.drawable.up_common_item_selector);
        }
        View otherView = mCallback.onCreateOtherView(mContext);
        if (otherView != null) {
            otherView.setBackgroundResource(MarketResources.drawable.up_common_item_selector);

            MarketFixedColumnView.TitleScrollView titleScrollView = new MarketFixedColumnView.TitleScrollView(mContext);
            // Dragging is turned off so a row's offset changes only through the title.
            titleScrollView.setScrollable(false);
            // One-shot listener that removes itself, so the offset is copied only at the first
            // layout, when a fresh row would otherwise start at 0.
            titleScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    titleScrollView.removeOnLayoutChangeListener(this);

                    // 与标题栏当前的滚动位置同步
                    if (mTitleScrollView != null) {
                        titleScrollView.scrollTo(mTitleScrollView.getScrollX(), 0);
                    }
                }
            });
            titleScrollView.addView(otherView);

            // Registers this row's scroll view with the title so later title scrolls move it too.
            if (mTitleScrollView != null) {
                mTitleScrollView.addScrollListener(new ScrollSyncListener(titleScrollView));
            }
            linearLayout.addView(titleScrollView);
        }

        return new MarketFixedViewHolder(linearLayout, fixedView, otherView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MarketFixedViewHolder holder, int position) {
        T data = getItem(position);
        // The position is stored on the row view so onClick can recover it.
        holder.itemView.setTag(position);

        // A null item is skipped, and the row keeps its previous content.
        if (data != null) {
            mCallback.onBindFixedView(holder.fixedView, data);
            mCallback.onBindOtherView(holder.otherView, data);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots, not items.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(MarketFixedColumnView.OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A row that hasn't been bound yet has no Integer tag, so its taps are ignored.
        if (v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mDataList, position);
            }
        }
    }

    static class MarketFixedViewHolder extends RecyclerView.ViewHolder {

        final View fixedView;
        final View otherView;

        MarketFixedViewHolder(View itemView, View fixedView, View otherView) {
            super(itemView);
            this.fixedView = fixedView;
            this.otherView = otherView;
        }
    }

    /**
     * Passes the title's scroll offsets on to one row's scroll view using smooth scrolling.
     */
    private class ScrollSyncListener implements MarketFixedColumnView.OnScrollChangedListener {

        private MarketFixedColumnView.TitleScrollView scrollView;

        ScrollSyncListener(MarketFixedColumnView.TitleScrollView view) {
            scrollView = view;
        }

        @Override
        public void onScrolled(int scrollX, int scrollY, int oldX, int oldY) {
            scrollView.smoothScrollTo(scrollX, scrollY);
        }
    }
}
