/*
 * A RecyclerView decoration that reserves space below each item and paints a divider line in that
 * space. A DividerCallback decides each adapter position. A hidden item gets no space, a group end
 * gets a gap of spaceHeight with no line, and any other item gets a dividerHeight line inset on
 * the left by marginLeft. Adapter position 0 can also get topOffset above it. The color, the Paint
 * and all three dimensions are set up once in the constructor and reused in every layout and draw
 * pass.
 */
package app.messagesettings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import app.compat.ResourceUtils;

/**
 *
 * recycleview 间隔
 */
public class MessageDividerDecoration extends RecyclerView.ItemDecoration {

    private DividerCallback callback;

    private int dividerHeight;
    private int spaceHeight;
    private int topOffset;
    private int marginLeft;

    private int color;
    private Paint paint;

    public MessageDividerDecoration(Context context, DividerCallback callback) {
        // With a topOffset of 0, the first item gets no extra space above it.
        this(context, 0, callback);
    }

    public MessageDividerDecoration(Context context, int topOffset, DividerCallback callback) {
        super();
        this.callback = callback;
        this.topOffset = topOffset;
        // The color is resolved once here, then applied to the paint before each line is drawn.
        color = ResourceUtils.getColor(context, R.color.up_common_divider_color);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_common_divider_height);
        spaceHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_message_divider_space_height);
        marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.up_message_divider_line_margin_left);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 receives topOffset. When the view has no adapter position,
        // getChildAdapterPosition gives -1, so the offset is 0 and the callback is asked about -1.
        int offset = position == 0 ? topOffset : 0;
        // A GONE view returns before outRect is touched, so this decoration adds nothing for it.
        if(view.getVisibility()==View.GONE){
            return;
        }
        // Hidden is tested before group end, so a position that is both gets no space at all.
        if (callback != null && callback.isHidden(position)) {
            outRect.set(0, 0, 0, 0);
        } else if (callback != null && callback.isGroupEnd(position)) {
            // A group end reserves spaceHeight, but onDraw draws no line for it, so groups are
            // separated by a plain gap.
            outRect.set(0, offset, 0, spaceHeight);
        } else {
            outRect.set(0, offset, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(child.getVisibility()==View.GONE){
                continue;
            }
            int position = parent.getChildAdapterPosition(child);
            if (callback != null && (callback.isHidden(position) || callback.isGroupEnd(position))) {
                // A visible child that is hidden or ends a group is skipped. No line is drawn for
                // it, and drawing goes on with the children after it on screen.
                continue;
            }

            final int lineLeft = parent.getPaddingLeft();
            // The line spans the parent's width inside its padding, and its left end is pushed
            // right by marginLeft.
            final int lineRight = parent.getMeasuredWidth() - parent.getPaddingRight();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's bottom edge plus its bottom margin. That is where the
            // dividerHeight space reserved in getItemOffsets begins, so the line fills that space
            // exactly.
            int lineTop = child.getBottom() + layoutParams.bottomMargin;
            paint.setColor(color);
            c.drawRect(lineLeft + marginLeft, lineTop, lineRight, lineTop + dividerHeight, paint);
        }
    }

    /**
     * Both methods receive adapter positions, and they are consulted in both getItemOffsets and
     * onDraw.
     */
    public interface DividerCallback {

        boolean isGroupEnd(int position);

        boolean isHidden(int position);
    }
}
