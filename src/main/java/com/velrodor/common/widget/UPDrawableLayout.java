/*
 * Draws a list of drawables side by side in one row, with dividerSize pixels between neighbours,
 * offset by the left and top padding. onMeasure both sizes the view and assigns each drawable's
 * bounds. For that reason setDrawableList and setDividerSize request a layout rather than
 * positioning anything, and onDraw only draws at the stored bounds. The view becomes the callback
 * of each drawable, and verifyDrawable accepts them, so their own invalidations redraw this view.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppStyleables;

/**
 * 画布布局，用于将多个drawable平铺开来进行绘制。
 */
public class UPDrawableLayout extends View {
    /** 线条大小 */
    private int dividerSize;
    /** 所需要绘制的Drawable */
    private List<Drawable> drawables = new ArrayList<Drawable>();

    public UPDrawableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPDrawableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.DRAWABLE_LAYOUT_STYLEABLE, defStyle, 0);
        readAttributes(a);
        a.recycle();
    }

    private void readAttributes(TypedArray a) {
        // Only attributes actually present in the XML are visited.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == AppStyleables.DRAWABLE_LAYOUT_DIVIDER_SIZE) {
                int size = a.getDimensionPixelSize(attr, -1);
                // A missing value (-1) or zero keeps the current divider size, which starts at 0.
                if (size > 0) {
                    setDividerSize(size);
                }
            }
        }
    }

    /**
     * 设置所需要绘制的drawable列表
     *
     * @param drawableList drawable列表
     */
    public void setDrawableList(List<Drawable> drawableList) {
        for (Drawable d : drawables) {
            // Old drawables are detached so they stop invalidating this view.
            d.setCallback(null);
        }
        drawables.clear();
        if (drawableList != null) {
            // A null list just empties the row; each element is dereferenced, so a null element
            // throws NullPointerException.
            for (Drawable d : drawableList) {
                d.setCallback(this);
                drawables.add(d);
            }
        }
        // Layout is needed because the bounds are only set in onMeasure.
        requestLayout();
        invalidate();
    }

    /**
     * 设置线条大小
     *
     * @param size 线条大小
     */
    public void setDividerSize(int size) {
        if (dividerSize != size) {
            dividerSize = size;
            // With no drawables the divider affects no measurement, so no layout is requested.
            if (!drawables.isEmpty()) {
                requestLayout();
            }
        }
    }

    private void drawDrawables(Canvas canvas, List<Drawable> drawableList) {
        for (Drawable d : drawableList) {
            d.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawables.isEmpty()) {
            // Save and restore keep the padding translation from leaking into later drawing on the
            // same canvas.
            int sc = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());

            drawDrawables(canvas, drawables);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations from the child drawables would be ignored.
        return drawables.contains(who) || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecWidth = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecWidth;
        int height = heightSpecWidth;

        // The loop also runs for an exact width so that bounds are still assigned; only an exact
        // width with no drawables skips it.
        if (!drawables.isEmpty() || widthMode != MeasureSpec.EXACTLY) {
            width = getPaddingLeft() + getPaddingRight();
            int count = drawables.size();
            // 横向依次排列，相邻drawable之间留出线条大小的间隔
            int index = 0;
            for (int i = 0; i < count; i++) {
                Drawable d = drawables.get(i);
                int w = d.getIntrinsicWidth();
                // Bounds are relative to the content area and top-aligned. For example, widths 10,
                // 20 and 30 with divider 4 give x ranges 0-10, 14-34 and 38-68.
                d.setBounds(index, 0, index + w, d.getIntrinsicHeight());
                width += w;
                if (i != count - 1) {
                    // No gap follows the last drawable. In the example with padding 2+2, the width
                    // is 4+60+8=72.
                    width += dividerSize;
                    index += dividerSize;
                }
                index += w;
            }
            // AT_MOST caps the content width at the spec size; UNSPECIFIED keeps the full sum;
            // EXACTLY keeps the spec size.
            if (widthMode == MeasureSpec.AT_MOST) {
                // For instance, with 72 content pixels and an AT_MOST spec of 50, the width
                // becomes 50.
                width = (int) Math.ceil(Math.min(width, widthSpecWidth));
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSpecWidth;
            }
        }
        // The height is the tallest intrinsic height plus vertical padding. Heights 10 and 24 with
        // padding 3+3 give 30, and only padding is used when no drawable reports a positive
        // height.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + getPaddingBottom();
            int h = 0;
            for (Drawable d : drawables) {
                h = Math.max(h, d.getIntrinsicHeight());
            }
            if (h > 0) {
                height += h;
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // AT_MOST caps the height at the spec size, UNSPECIFIED keeps the sum, and EXACTLY
                // keeps the spec size assigned above.
                height = (int) Math.ceil(Math.min(height, heightSpecWidth));
            }
        }

        setMeasuredDimension(width, height);
    }
}
