/*
 * Draws the gaps below each row of a RecyclerView and reserves the room for them. For every row,
 * the SpaceCallback picks the kind of gap. A group boundary gets a full-width band of the space
 * colour, mDividerSpaceHeight tall. Any other row gets a thin line of the divider colour,
 * mDividerHeight tall and indented by mDividerMarginLeft. getItemOffsets reserves exactly that
 * height under the row and onDraw paints into it, so both must ask the callback the same question
 * for the same position. Rows that are GONE get neither.
 */
package com.velrodor.user.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.velrodor.user.R;

/**
 * 用户中心个人及我的界面列表item装饰类
 *
 */
public class UserItemDecoration extends RecyclerView.ItemDecoration {
    // item间分隔线宽度
    private int mDividerHeight;
    // 分隔线间空白高度
    private int mDividerSpaceHeight;

    // 分隔线间空白背景色
    private int mSpaceColor;
    // 分隔线颜色
    private int mDividerColor;

    private Paint mPaint;

    private SpaceCallback mCallback;

    /**
     * Extra top inset given only to the row at adapter position 0; it is zero when the decoration
     * is built with the two-argument constructor.
     */
    private int mTopPadding;
    // 分割线左边距离
    private int mDividerMarginLeft;

    public UserItemDecoration(Context context, SpaceCallback callback) {
        this(context, 0, callback);
    }

    public UserItemDecoration(Context context, int topPadding, SpaceCallback callback) {
        mCallback = callback;
        mTopPadding = topPadding;
        mSpaceColor = ContextCompat.getColor(context, R.color.up_common_main_bg);
        mDividerColor = ContextCompat.getColor(context, R.color.up_base_ui_divider_color);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Pixel sizes are read once here, so the decoration keeps the values from the Context it
        // was created with.
        mDividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_base_ui_divider_height);
        mDividerSpaceHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_user_divider_space_height);
        mDividerMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.up_user_divider_line_margin_left);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            int position = parent.getChildAdapterPosition(view);
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The band starts just below the row's bottom margin, inside the bottom offset that
            // getItemOffsets reserved for this row.
            int top = view.getBottom() + layoutParams.bottomMargin;

            int bottom;
            if (mCallback.isGroupBoundary(position)) {
                mPaint.setColor(mSpaceColor);
                bottom = top + mDividerSpaceHeight;
            } else {
                mPaint.setColor(mDividerColor);
                left += mDividerMarginLeft;
                bottom = top + mDividerHeight;
            }

            // One shared Paint is recoloured for each row, so the colour must be set before every
            // drawRect.
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int topPadding = position == 0 ? mTopPadding : 0;

        // A hidden row returns before outRect is set, so it keeps the rect as received and gets no
        // top padding from this decoration either.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        if (mCallback.isGroupBoundary(position)) {
            outRect.set(0, topPadding, 0, mDividerSpaceHeight);
        } else {
            outRect.set(0, topPadding, 0, mDividerHeight);
        }
    }

    public interface SpaceCallback {
        /**
         * 检查该位置是否为分组结束
         *
         * @param position 位置
         * @return 如果是分组结束，则返回true；否则返回false
         */
        boolean isGroupBoundary(int position);
    }
}
