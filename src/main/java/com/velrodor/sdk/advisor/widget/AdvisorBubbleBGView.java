/*
 * Draws a dark rounded-rectangle bubble behind its children, with an optional triangular pointer
 * on the top or bottom edge. setStyle picks the pointer edge and reserves arrowSize pixels of
 * padding on that side, so the rectangle fills the band between the paddings and the pointer fills
 * the reserved strip. setAlign moves the pointer horizontally. dispatchDraw paints the bubble
 * before the children, so child views appear on top of it.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import advisor.im.ChatDimenIds;

/**
 * 气泡图片的背景色
 */
public class AdvisorBubbleBGView extends FrameLayout {
    // 1: arrow at the bottom, 2: arrow at the top, otherwise no arrow
    private int style = 0;
    // 1: arrow near the left, 2: arrow near the right, otherwise centered
    private int align = 0;

    /**
     * Both sizes are read from resources once, in the constructor; arrowSize is the height of the
     * strip reserved as padding for the pointer.
     */
    private int arrowSize;
    private int cornerRadius;

    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdvisorBubbleBGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorBubbleBGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF333333);
        paint.setStyle(Paint.Style.FILL);

        Resources res = getResources();
        arrowSize = res.getDimensionPixelSize(ChatDimenIds.bubbleArrowSize);
        cornerRadius = res.getDimensionPixelSize(ChatDimenIds.bubbleCornerRadius);
    }

    private void drawBubble(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int tw = w;
        int th = h;
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        // The rectangle spans the full width but only the vertical band between top and bottom
        // padding, which leaves the padded strip free for the pointer.
        canvas.drawRoundRect(0, pt, tw, th - pb, cornerRadius, cornerRadius, paint);

        float px;
        if (align == 1) {
            // Left alignment keeps the pointer two corner radii in from the edge so it clears the
            // rounded corner; right alignment mirrors this from the other edge.
            px = cornerRadius * 2;
        } else if (align == 2) {
            px = tw - cornerRadius * 2;
        } else {
            px = tw / 2f;
        }
        // Pointer base width is 2r/√3, so with cornerRadius 6 the base is about 6.93 pixels wide;
        // the tip reaches the view edge, so the pointer's height equals the padding.
        float ww = (float) (cornerRadius / Math.sqrt(3) * 2);
        if (style == 1) {
            path.reset();
            // The triangle runs from the rectangle's bottom edge down to a tip on the view's
            // bottom edge, centred on px.
            path.moveTo(px + ww / 2, th - pb);
            path.lineTo(px, h);
            path.lineTo(px - ww / 2, th - pb);
            path.close();
            canvas.drawPath(path, paint);
        } else if (style == 2) {
            path.reset();
            path.moveTo(px + ww / 2, pt);
            path.lineTo(px, 0);
            path.lineTo(px - ww / 2, pt);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBubble(canvas);
        super.dispatchDraw(canvas);
    }

    public int getAlign() {
        return align;
    }

    public int getStyle() {
        return style;
    }

    public void setAlign(int align) {
        if (this.align != align) {
            this.align = align;
            invalidate();
        }
    }

    public void setStyle(int style) {
        if (this.style != style) {
            this.style = style;
            if (style == 1) {
                setPadding(0, 0, 0, arrowSize);
            } else if (style == 2) {
                setPadding(0, arrowSize, 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
    }
}
