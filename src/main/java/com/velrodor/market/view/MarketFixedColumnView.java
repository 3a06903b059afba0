/*
 * Lays out a table whose first columns stay fixed while the rest scroll sideways: a title row
 * above a pull-to-refresh list of rows, with a shade drawn at the right edge. setTitleViews splits
 * the title views into fixed ones and ones placed inside a TitleScrollView, which is handed to the
 * adapter. mAdapter, mMaskView and mTitleLayout are set only once onFinishInflate has run.
 * dispatchTouchEvent watches each gesture; once its direction is clear, it either lets the list
 * handle it normally or sends it to that TitleScrollView and cancels it for the children. Scrolls
 * of the title, new data and setMaskVisible each recompute whether the shade shows.
 */
package com.velrodor.market.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.market.MarketResources;
import com.velrodor.market.adapter.MarketFixedColumnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格视图。表格中有一列或多列是固定在左边的，其余部分左右滑动。
 *
 * @param <T> item的数据类型
 */
public class MarketFixedColumnView<T> extends FrameLayout {

    public interface OnScrollChangedListener {
        void onScrolled(int x, int y, int oldx, int oldy);
    }

    /**
     * 可检测滚动位置的水平滚动view
     */
    public static class TitleScrollView extends HorizontalScrollView {

        /**
         * Each listener is called in order after every scroll change; listeners are only added,
         * never removed.
         */
        private final ArrayList<OnScrollChangedListener> mScrollListeners = new ArrayList<>();
        /**
         * When false, onTouchEvent returns false without calling the parent, so touches passed to
         * it do not scroll.
         */
        private boolean mScrollable = true;

        public TitleScrollView(Context context) {
            this(context, null);
        }

        public TitleScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Over-scroll effects and the scroll bar are both turned off.
            setOverScrollMode(OVER_SCROLL_NEVER);
            setHorizontalScrollBarEnabled(false);
        }

        public void addScrollListener(OnScrollChangedListener listener) {
            mScrollListeners.add(listener);
        }

        public void setScrollable(boolean scrollable) {
            mScrollable = scrollable;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollable && super.onTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            for (OnScrollChangedListener listener : mScrollListeners) {
                listener.onScrolled(l, t, oldl, oldt);
            }
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(List<T> data, int position);
    }

    /**
     * Direction not decided yet; the state returns here on ACTION_UP or ACTION_CANCEL.
     */
    private static final int NOT_SET = 0;

    private static final int STATE_SCROLL_VEDTICAL = 1;   // 上下滚动
    private static final int STATE_SCROLL_HORIZONTAL = 2; // 左右滚动

    private LinearLayout mTitleLayout;
    private UPPullToRefreshRecyclerView mRefreshView;
    private ImageView mMaskView;
    private MarketFixedColumnAdapter<T> mAdapter;
    /**
     * Holds the direction chosen for the current gesture.
     */
    private int mScrollState = NOT_SET;

    private OnItemClickListener<T> mItemClickListener;
    /**
     * Passed along with the data in setData, so a new callback takes effect on the next setData
     * call.
     */
    private MarketFixedColumnAdapter.BindCallback<T> mAdapterItemClickListener;

    /**
     * Distance in pixels a finger must move before dispatchTouchEvent picks a direction.
     */
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;

    private boolean mMaskVisible = true;
    /**
     * Used in updateMaskVisibility as slack at the right end of the scrolling title.
     */
    private int mItemMargin;
    private OnScrollChangedListener mScrollListener = new OnScrollChangedListener() {
        @Override
        public void onScrolled(int x, int y, int oldx, int oldy) {
            updateMaskVisibility();
        }
    };

    /**
     * Reads mAdapter and mMaskView, so it needs onFinishInflate to have run.
     */
    private void updateMaskVisibility() {
        TitleScrollView titleScrollView = mAdapter.getTitleScrollView();
        // With no rows, or with the mask turned off, the shade hides.
        boolean visible = mMaskVisible && mAdapter.getItemCount() > 0;
        // Before the title scroll view exists or has been laid out, the shade follows the first
        // check only.
        if (visible && titleScrollView != null && titleScrollView.getChildAt(0) != null && titleScrollView.getWidth() > 0) {
            int scrollX = titleScrollView.getScrollX();
            // Shows while the visible right edge is more than mItemMargin short of the content's
            // end. Example: scrollX 100, width 300, content 500 and mItemMargin 10 give 400 < 490,
            // so it is shown; at scrollX 200 it is 500 < 490, so it is hidden.
            visible = scrollX + titleScrollView.getWidth() < titleScrollView.getChildAt(0).getWidth() - mItemMargin;
        }
        mMaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public MarketFixedColumnView(Context context) {
        this(context, null);
    }

    public MarketFixedColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mItemMargin = context.getResources().getDimensionPixelOffset(MarketResources.dimen.up_market_fixed_column_item_margin);
        // Created in code (no attributes), no inflater calls onFinishInflate, so the children are built here.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Children are built here: by the inflater once inflation finishes, or by the constructor
        // for a view created in code. Until then mAdapter, mMaskView and mTitleLayout are null.
        inflater.inflate(MarketResources.layout.up_market_fixed_column_view, this, true);

        mTitleLayout = (LinearLayout) findViewById(MarketResources.id.up_market_column_title);
        mRefreshView = (UPPullToRefreshRecyclerView) findViewById(MarketResources.id.up_market_column_list);

        mAdapter = new MarketFixedColumnAdapter<>(getContext());
        // Carries over a listener given to setOnItemClickListener before this ran.
        mAdapter.setOnItemClickListener(mItemClickListener);
        RecyclerView recyclerView = mRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new UPDividerItemDecoration(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Lets up to 15 recycled rows of view type 0 be kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);

        mMaskView = new ImageView(getContext());
        mMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
        mMaskView.setImageResource(MarketResources.drawable.up_market_fixed_column_mask);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        // Added after the inflated content so the FrameLayout draws it on top, at full height
        // against the right edge.
        addView(mMaskView, params);
    }

    /**
     * 获取内部的可刷新组件
     *
     * @return 内部的可刷新组件
     */
    public UPPullToRefreshRecyclerView getRefreshView() {
        return mRefreshView;
    }

    /**
     * 设置titleview可见性
     *
     * @param visibility titleview的可见性
     */
    public void setTitleViewVisibility(int visibility) {
        mTitleLayout.setVisibility(visibility);
    }

    /**
     * 设置遮罩层可见性
     *
     * @param visiable 遮罩层可见性
     */
    public void setMaskVisible(boolean visiable) {
        mMaskVisible = visiable;
        updateMaskVisibility();
    }

    /**
     * 设置titleview中的内容
     *
     * @param views   要显示的view列表
     * @param params  上面view的布局参数，跟views一一对应
     * @param atomNum 固定列个数
     */
    public void setTitleViews(View[] views, ViewGroup.LayoutParams[] params, int atomNum) {
        // Every call rebuilds the row, and a new TitleScrollView is made and set on the adapter
        // whenever any view falls past atomNum.
        mTitleLayout.removeAllViews();

        LinearLayout growContainer = null;
        for (int i = 0; i < views.length; i++) {
            // Example: five views with atomNum 2 put views 0 and 1 straight into the title row and
            // views 2 to 4 into one horizontal container inside the scroll view. params needs at
            // least as many entries as views.
            if (i < atomNum) {
                mTitleLayout.addView(views[i], params[i]);
            } else {
                // Made once, on the first non-fixed view. If atomNum is at least views.length, no
                // scroll view is created and the adapter keeps whatever it had.
                if (growContainer == null) {
                    growContainer = new LinearLayout(getContext());
                    growContainer.setOrientation(LinearLayout.HORIZONTAL);
                    TitleScrollView titleScrollView = new TitleScrollView(getContext());
                    titleScrollView.addView(growContainer);
                    mTitleLayout.addView(titleScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mAdapter.setTitleScrollView(titleScrollView);
                    // Mask tracking is always attached; it respects whether the mask is enabled.
                    titleScrollView.addScrollListener(mScrollListener);
                }


                growContainer.addView(views[i], params[i]);
            }
        }
    }

    /**
     * 添加条目的点击事件
     *
     * @param callback 设置数据时使用的回调
     * @param listener 条目点击监听
     */
    public void setOnItemClickListener(MarketFixedColumnAdapter.BindCallback<T> callback, OnItemClickListener<T> listener) {
        mAdapterItemClickListener = callback;
        mItemClickListener = listener;
        // Before inflation the adapter does not exist yet; onFinishInflate then applies the stored
        // listener.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * 设置要显示的数据
     *
     * @param data 数据列表
     */
    public void setData(List<T> data) {
        // Passes the stored bind callback along with the data, then rechecks the shade because the
        // row count may have changed.
        mAdapter.setData(data, mAdapterItemClickListener);
        updateMaskVisibility();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 没有可滚动的标题部分或没有数据时按默认方式分发
        if (mAdapter.getTitleScrollView() == null || mAdapter.getItemCount() == 0) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The title scroll view receives the down event too, so it has a start point if
                // the gesture later turns horizontal; the event still reaches the children below.
                mAdapter.getTitleScrollView().onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mAdapter.getTitleScrollView().onTouchEvent(ev);
                // Reset so the next gesture decides its direction again.
                mScrollState = NOT_SET;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not from the previous move.
                float offsetX = Math.abs(ev.getX() - mDownX);
                float offsetY = Math.abs(ev.getY() - mDownY);
                // 已经确定只在上下滚动
                if (mScrollState == STATE_SCROLL_VEDTICAL) {
                    return super.dispatchTouchEvent(ev);
                }
                // 已经确定在左右滚动
                if (mScrollState == STATE_SCROLL_HORIZONTAL) {
                    mAdapter.getTitleScrollView().onTouchEvent(ev);
                    // Consumed without reaching the children.
                    return true;
                }
                // 确定了左右或上下滚动方式后，其他move事件被上面处理
                // 要评估是上下还是左右滚动，如果上下距离大，就是上下滚动，否则左右滚动
                if (offsetY > offsetX && offsetY > mTouchSlop) {
                    // Example with a slop of 8: moving from (100,100) to (103,120) gives offsets 3
                    // and 20, so the gesture becomes vertical.
                    mScrollState = STATE_SCROLL_VEDTICAL;
                } else if (offsetX > offsetY && offsetX > mTouchSlop) {
                    mScrollState = STATE_SCROLL_HORIZONTAL;
                    // 第一次判断为水平方向移动时，由TitleScrollView对touch事件进行处理
                    mAdapter.getTitleScrollView().onTouchEvent(ev);
                    // The same event is then turned into a cancel and sent to the children, so the
                    // list stops handling this gesture; the event object itself is altered.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                // Reached while neither offset both beats the other and passes the slop, for
                // example with equal offsets, so the move goes to the children until a direction
                // is chosen.
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手动通知内部数据发生了变化
     */
    public void notifyDataChanged() {
        // Redraws every row from the adapter's current data, without rechecking the shade.
        mAdapter.notifyDataSetChanged();
    }

}
