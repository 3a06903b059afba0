/*
 * Draws solid divider lines between RecyclerView items and reserves room for them. getItemOffsets
 * adds dividerSize after each item, below it in a vertical list or to its right in a horizontal
 * one, and onDraw paints a rectangle in exactly that gap, so offsets and drawing must agree.
 * Colour and thickness come from resources; only the direction and insets are given by the caller.
 */
package advisor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import advisor.im.ChatDimenIds;
import advisor.im.ResColor;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface DividerCallback {
    }

    private Paint paint;
    // 方向
    private int orientation;
    // 分割线大小
    private int dividerSize;
    // 是否包括最后一个Item
    private boolean includeLast;
    /**
     * When true, position 0 also gets dividerSize of space before it as well as after.
     */
    private boolean firstItemOffset = false;
    // 纵向布局时（水平分割），分割线的左右边距
    private int leftInset;
    private int rightInset;

    public DividerItemDecoration(Context context) {
        this(context, 0);
    }

    public DividerItemDecoration(Context context, int marginLeft) {
        this(context, RecyclerView.VERTICAL, marginLeft, 0, null);
    }

    public DividerItemDecoration(Context context, int direction, int marginLeft, int marginRight, DividerCallback cb) {
        this.orientation = direction;
        this.leftInset = marginLeft;
        this.rightInset = marginRight;
        // Any direction other than RecyclerView.VERTICAL or HORIZONTAL throws
        // IllegalArgumentException.
        if (direction != RecyclerView.VERTICAL && direction != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }

        int color = context.getResources().getColor(ResColor.im_item_divider_color);
        dividerSize = context.getResources().getDimensionPixelOffset(ChatDimenIds.im_item_divider_size);

        // 初始化绘制
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private boolean shouldDrawPosition(int position) {
        return true;
    }

    /**
     * Lines for a vertical list: each spans the parent's width minus padding and both insets,
     * starting under the child's bottom margin. Example: child bottom 200, bottom margin 0,
     * dividerSize 2 gives a rectangle from 200 to 202.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + this.leftInset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - this.rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // childCount counts only attached children, so with includeLast false the line under
            // the last visible child is skipped whether or not it is the adapter's last item.
            if (!this.includeLast && (i == childCount - 1)) {
                // 不绘制
                break;
            }
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (this.shouldDrawPosition(position)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Lines for a horizontal list span the parent's height minus top and bottom padding; leftInset
     * and rightInset are not applied here.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (!this.includeLast && (i == childCount - 1)) {
                // 不绘制
                break;
            }
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (this.shouldDrawPosition(position)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;

                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1); such a view gets the
        // ordinary offset since it is never position 0.
        final int position = parent.getChildAdapterPosition(view);
        if (!this.shouldDrawPosition(position)) {
            return;
        }

        if (orientation == RecyclerView.VERTICAL) {
            if (firstItemOffset && position == 0) {
                outRect.set(0, dividerSize, 0, dividerSize);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (firstItemOffset && position == 0) {
                outRect.set(dividerSize, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A vertical list needs horizontal lines and a horizontal list vertical ones, hence the
        // crossed method names.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
