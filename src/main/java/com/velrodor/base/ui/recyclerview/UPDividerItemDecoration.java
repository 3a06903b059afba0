/*
 * Reserves up_base_ui_divider_height of bottom space under list children through getItemOffsets,
 * and onDraw fills that gap with a rectangle. The line spans the list's padded width, less
 * marginLeft and marginRight. Both methods ask isLast which children get no divider, so the
 * reserved space and the drawing stay in step. The colour comes from up_base_ui_divider_color
 * until setDividerColor replaces it.
 */
package com.velrodor.base.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

/**
 * The divider of the vertical lists: a line of up_base_ui_divider_height under every item but the
 * last, inset from the left and right by the given margins.
 */
public class UPDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;
    private final int marginLeft;
    private final int marginRight;
    private boolean footerDivider = true;

    public UPDividerItemDecoration(Context context) {
        this(context, 0, 0);
    }

    public UPDividerItemDecoration(Context context, int marginLeft) {
        this(context, marginLeft, 0);
    }

    public UPDividerItemDecoration(Context context, int marginLeft, int marginRight) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.up_base_ui_divider_height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.up_base_ui_divider_color));
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    /** False also leaves out the divider above the last item, the footer of a list that has one. */
    public void setEnableFooterDivider(boolean enable) {
        footerDivider = enable;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // With 10 items and the footer divider on, positions 9 and above get no line. With it off,
        // positions 8 and above get none. A null adapter makes every child count as last.
        return adapter == null || position >= adapter.getItemCount() - (footerDivider ? 1 : 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Starts below the child's bottom margin, in the gap that getItemOffsets reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
