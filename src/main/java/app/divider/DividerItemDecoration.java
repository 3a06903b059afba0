/*
 * Reserves space under RecyclerView rows and paints a divider into part of that space, based on an
 * integer row type from the resolver. getItemOffsets sets the bottom gap for each child before
 * layout, and onDraw later fills that gap only for type 3 rows. A null resolver treats every row
 * as type 1, which gets no gap.
 */
package app.divider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.ResourceUtils;

import app.callback2.DimenRes;
import app.callback2.ResourceIds;

/**
 * 列表分割线：类型 3 的 item 底部绘制细线，类型 2 的 item 底部留出间隔，其他类型不额外偏移。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Given an adapter position, returns the row type; the position can be
     * RecyclerView.NO_POSITION for a child that is being removed.
     */
    public interface ItemTypeResolver {
        int resolveType(int position);
    }

    private final Paint dividerPaint;
    private final Paint accentPaint;
    private final int sectionGapHeight;
    private final int lineHeight;
    private final int insetLeft;
    private ItemTypeResolver typeResolver;

    public DividerItemDecoration(Context context, ItemTypeResolver resolver) {
        this.typeResolver = resolver;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ResourceUtils.getColor(context, ResourceIds.resIdFirst));
        dividerPaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(ResourceUtils.getColor(context, ResourceIds.resIdSecond));
        accentPaint.setStyle(Paint.Style.FILL);

        final Resources resources = context.getResources();
        sectionGapHeight = resources.getDimensionPixelOffset(DimenRes.sectionGap);
        // Fixed at one pixel rather than read from a resource, and shared by both methods so the
        // drawn strip matches the reserved gap.
        lineHeight = 1;
        insetLeft = resources.getDimensionPixelOffset(DimenRes.insetLeft);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(view.getVisibility() == View.GONE){
            outRect.set(0,0,0,0);
            return;
        }
        final int position = parent.getChildAdapterPosition(view);
        final int type = typeResolver != null ? typeResolver.resolveType(position) : 1;
        // Example: type 2 with a 12px sectionGap gives a bottom of 12, type 3 gives 1, and any
        // other type gives 0.
        final int bottom = type == 2 ? sectionGapHeight
                : type == 3 ? lineHeight : 0;
        outRect.set(0, 0, 0, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if(child.getVisibility() == View.GONE){
                continue;
            }
            final int position = parent.getChildAdapterPosition(child);
            final int type = typeResolver != null ? typeResolver.resolveType(position) : 1;
            // Type 2 gaps are left unpainted, showing whatever is behind the list.
            if (type != 3) {
                continue;
            }

            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int top = child.getBottom();
            final int bottom = top + lineHeight;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
            // Drawn over the first rect, so only the leftmost insetLeft pixels keep the divider
            // color; with left 0, right 360 and insetLeft 16, pixels 0–15 use dividerPaint and
            // 16–359 use accentPaint.
            canvas.drawRect(left + insetLeft, top, right, bottom, accentPaint);
        }
    }
}
