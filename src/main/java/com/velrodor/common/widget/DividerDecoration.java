/*
 * Reserves space after each item of a RecyclerView and paints a solid divider of one color there:
 * horizontal lines under items in a vertical list, vertical lines after them in a horizontal one.
 * getItemOffsets makes the gap and onDraw fills it, and both skip positions that the optional
 * ItemFilter rejects. Color and size come from resources and can be changed later. Insets shorten
 * horizontal dividers at either end. The last adapter item's divider is drawn only when
 * includeLast is set.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui3.ColorIds;
import app.ui3.DimenRes;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge = false;
    private boolean includeLast;
    private ItemFilter filter;
    private int orientation;
    private Paint paint;
    private int dividerSize;
    private int leftInset;
    private int rightInset;

    public DividerDecoration(Context context) {
        this(context, 0);
    }

    public DividerDecoration(Context context, int inset) {
        this(context, LinearLayout.VERTICAL, inset, 0, null);
    }

    public DividerDecoration(Context context, int leftInset, int rightInset) {
        this(context, LinearLayout.VERTICAL, leftInset, rightInset, null);
    }

    /**
     * The fields are assigned first; then any orientation other than LinearLayout.VERTICAL or
     * HORIZONTAL throws IllegalArgumentException.
     */
    public DividerDecoration(Context context, int orientation, int leftInset, int rightInset, ItemFilter filter) {
        this.filter = filter;
        this.orientation = orientation;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        int color = context.getResources().getColor(ColorIds.dividerColor);
        dividerSize = context.getResources().getDimensionPixelOffset(DimenRes.dividerSize);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Example for a vertical list with dividerSize 2: an accepted item gets 2 px below it, and
     * with includeEdge item 0 also gets 2 px above. Rejected items get no offset. includeLast is
     * not read here, so the last item's gap is reserved whether or not its divider is drawn.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State rs) {
        int childPosition = parent.getChildAdapterPosition(view);
        if (!shouldDraw(childPosition)) {
            return;
        }
        if (orientation == LinearLayout.VERTICAL) {
            if (includeEdge && childPosition == 0) {
                outRect.set(0, dividerSize, 0, dividerSize);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (includeEdge && childPosition == 0) {
                outRect.set(dividerSize, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Read by both offsets and drawing, so items laid out before the change keep their old gap
     * until they are laid out again.
     */
    public void setDividerSize(int size) {
        dividerSize = size;
    }

    public void setIncludeLast(boolean includeLast) {
        this.includeLast = includeLast;
    }

    /**
     * Vertical lists get horizontal lines and horizontal lists get vertical ones.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State rs) {
        if (orientation == LinearLayout.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    /**
     * Each line spans the parent's height inside its vertical padding and starts at the child's
     * right edge plus its right margin; the insets are not used in this direction.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The last adapter item gets no divider unless includeLast is set; other attached
            // children always get one.
            if (!includeLast && parent.getChildAdapterPosition(parent.getChildAt(i)) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }

            final View child = parent.getChildAt(i);
            final int childPosition = parent.getChildAdapterPosition(child);
            if (!shouldDraw(childPosition)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Example: parent width 1080 with no padding and insets 48 and 16 gives lines from x 48 to
     * 1064, each starting below the child's bottom margin and dividerSize tall.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (!includeLast && parent.getChildAdapterPosition(parent.getChildAt(i)) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final int childPosition = parent.getChildAdapterPosition(child);
            if (!shouldDraw(childPosition)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * With no filter every position is accepted.
     */
    private boolean shouldDraw(int position) {
        return filter == null || filter.accept(position);
    }

    public interface ItemFilter {
        boolean accept(int pos);
    }
}
