/*
 * Paints a badge over the top-right corner of the child with the badge_anchor id, drawing after
 * the children so it sits on top. The badge is either a dot or a count in a circle or pill.
 * onFinishInflate finds the anchor, attaching registers a layout listener on it, and each anchor
 * layout stores its right and top edges in this view's coordinates plus the attribute offsets.
 * dispatchDraw builds bounds around that point and clamps them inside the right and top edges. It
 * then draws a white-stroked GradientDrawable and, for counts, centered white text. showCount,
 * showDot and hideBadge switch the mode and redraw only when something changes.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.ui3.AppStyleables;
import app.ui3.ColorIds;
import app.ui3.DimenRes;
import app.ui3.ResourceIds;
import app.compat.ResourceUtils;

/**
 * 名称：小红点角标View
 */
public class UPBadgeView extends FrameLayout implements View.OnLayoutChangeListener {
    // 锚点View的right、top位置
    private int anchorLeft;
    /**
     * Both anchor values are in this view's coordinates and stay 0 until onLayoutChange first
     * runs. dispatchDraw centers the badge horizontally on anchorLeft.
     */
    private int anchorTop;
    // 角标模式
    private static final int BADGE_MODE_NONE = 0;
    private static final int BADGE_MODE_COUNT = 1;
    private static final int BADGE_MODE_DOT = 2;
    // 角标模式
    private int badgeMode = BADGE_MODE_NONE;
    // 角标数量
    private int count = 0;
    // 角标背景Drawable
    private GradientDrawable backgroundDrawable;
    // 文字画笔
    private Paint textPaint;
    // 小红点角标的尺寸
    private int dotSize;
    // 文字角标的宽度
    private int minWidth;
    // 角标的显示范围
    private Rect badgeBounds = new Rect();
    // 显示数字时的文字baseline
    private int textBaseline;
    // 锚点View
    private View anchorView;
    // X轴位移
    private int offsetX;
    // Y轴位移
    private int offsetY;

    public UPBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.UPBadgeView, defStyleAttr, 0);
        // Offsets are added to the anchor's edges each time the anchor is laid out.
        offsetX = a.getDimensionPixelSize(AppStyleables.UPBadgeView_offsetX, 0);
        offsetY = a.getDimensionPixelSize(AppStyleables.UPBadgeView_offsetY, 0);
        a.recycle();

        Resources res = context.getResources();
        int badgeTextSize = res.getDimensionPixelSize(DimenRes.badge_text_size);
        minWidth = res.getDimensionPixelSize(DimenRes.badge_min_width);
        dotSize = res.getDimensionPixelSize(DimenRes.badge_dot_size);
        int borderSize = res.getDimensionPixelSize(DimenRes.badge_stroke_width);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(badgeTextSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The mean of descent and ascent is the baseline's offset from the text's vertical middle.
        // For example, ascent -30 and descent 8 give -11, and subtracting it from a center y puts
        // the baseline 11 below that center.
        textBaseline = (fontMetrics.descent + fontMetrics.ascent) / 2;

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(ResourceUtils.getColor(context, ColorIds.badge_background));
        // Only the fill and stroke are fixed here; the shape and corner radius are set on every
        // draw.
        backgroundDrawable.setStroke(borderSize, Color.WHITE);
    }

    /**
     * 获取相对于BadgeView的右坐标
     *
     * @param child 子View
     * @return 子View的相对右坐标
     */
    private int getRelativeRight(View child) {
        // Adds the left edge of each ViewGroup between the child and this view, giving the child's
        // right edge in this view's coordinates. The walk ends at this view, at null, or at a
        // parent that is not a ViewGroup.
        int right = child.getRight();
        ViewParent parent = child.getParent();
        while (parent != this && parent != null && parent instanceof ViewGroup) {
            right += ((ViewGroup) parent).getLeft();
            parent = parent.getParent();
        }
        return right;
    }

    /**
     * 获取相对于BadgeView的顶部坐标
     *
     * @param child 子View
     * @return 子View的相对上坐标
     */
    private int getRelativeTop(View child) {
        // Same walk as getRelativeRight, but summing top edges.
        int top = child.getTop();
        ViewParent parent = child.getParent();
        while (parent != this && parent != null && parent instanceof ViewGroup) {
            top += ((ViewGroup) parent).getTop();
            parent = parent.getParent();
        }
        return top;
    }

    /**
     * 获取文字
     *
     * @return 计数
     */
    private String getCountText() {
        // Counts above 99 show as 99+, which keeps the pill width bounded.
        if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 获取修正后的位置范围
     *
     * @param left   左位置
     * @param top    上位置
     * @param right  右位置
     * @param bottom 下位置
     * @return 修正后的位置范围
     */
    private Rect getClampedBounds(int left, int top, int right, int bottom) {
        // Writes into the shared badgeBounds and returns it, so dispatchDraw can read it
        // afterwards for the text center. Only the right and top edges are clamped. With width
        // 100, a right edge of 108 shifts the box 8 left, and a top of -3 shifts it 3 down. The
        // left and bottom edges are not clamped.
        badgeBounds.set(left, top, right, bottom);
        // 修正右边的坐标
        int w = getWidth();
        int dw = 0;
        if (badgeBounds.right > w) {
            dw = w - badgeBounds.right;
        }
        badgeBounds.offset(dw, 0);
        // 修正上边的坐标
        int dh = 0;
        if (badgeBounds.top < 0) {
            dh = -badgeBounds.top;
        }
        badgeBounds.offset(0, dh);
        return badgeBounds;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No badge is drawn while the anchor is missing or not VISIBLE, in any mode.
        if (anchorView == null || anchorView.getVisibility() != VISIBLE) {
            return;
        }

        int left = anchorLeft;
        int top = anchorTop;
        if (badgeMode == BADGE_MODE_DOT) {
            backgroundDrawable.setShape(GradientDrawable.OVAL);
            // The dot is dotSize square and centered on the anchor's right edge. It extends a
            // quarter of its size above the anchor's top and three quarters below.
            backgroundDrawable.setBounds(getClampedBounds(left - dotSize / 2, top - dotSize / 4,
                    left + dotSize / 2, top + dotSize * 3 / 4));
            backgroundDrawable.draw(canvas);
        } else if (badgeMode == BADGE_MODE_COUNT && count > 0) {
            String text = getCountText();

            // 计算Badge的宽度
            int textWidth = minWidth / 2 + (int) textPaint.measureText(text);
            if (textWidth < minWidth) {
                backgroundDrawable.setShape(GradientDrawable.OVAL);
                textWidth = minWidth;
            } else {
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                backgroundDrawable.setCornerRadius((float) minWidth / 2);
            }

            backgroundDrawable.setBounds(getClampedBounds(left - textWidth / 2, top - minWidth / 4,
                    left + textWidth / 2, top + minWidth * 3 / 4));
            backgroundDrawable.draw(canvas);
            // The text is centered in the clamped bounds, so it moves along with any clamp shift.
            canvas.drawText(text, badgeBounds.centerX(), badgeBounds.centerY() - textBaseline, textPaint);
        }
    }

    /**
     * 获取当前模式是否为小红点
     *
     * @return 如果是小红点模式，返回true
     */
    public boolean isDotMode() {
        return badgeMode == BADGE_MODE_DOT;
    }

    /**
     * 显示数量角标
     *
     * @param count 角标数量
     */
    public void showCount(int count) {
        // Zero or a negative count hides the badge; otherwise it redraws only if the mode or the
        // number changed.
        if (count <= 0) {
            hideBadge();
        } else if (badgeMode != BADGE_MODE_COUNT || this.count != count) {
            badgeMode = BADGE_MODE_COUNT;
            this.count = count;

            invalidate();
        }
    }

    /**
     * 隐藏角标
     */
    public void hideBadge() {
        if (badgeMode != BADGE_MODE_NONE) {
            badgeMode = BADGE_MODE_NONE;

            invalidate();
        }
    }

    /**
     * 显示小红点角标
     */
    public void showDot() {
        if (badgeMode != BADGE_MODE_DOT) {
            // count is left as it was, so a later showCount with the same number still redraws
            // because the mode differs.
            badgeMode = BADGE_MODE_DOT;

            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (anchorView != null) {
            // Needs the anchor found in onFinishInflate. The listener added on each attach is
            // removed on detach.
            anchorView.addOnLayoutChangeListener(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        anchorView = findViewById(ResourceIds.badge_anchor);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only stores the point without invalidating, so the new position appears on the next draw
        // of this view.
        anchorTop = getRelativeTop(v) + offsetY;
        anchorLeft = getRelativeRight(v) + offsetX;
    }
}
