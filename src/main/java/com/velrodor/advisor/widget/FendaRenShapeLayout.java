/*
 * Frame layout that paints a chat-bubble background behind its children. The bubble outline comes
 * from FendaRenUtil.createBubblePath for the current type (LEFT or RIGHT) and size, and
 * onSizeChanged rebuilds it. It is filled with a per-type color that drops to a lower alpha while
 * pressed. setType updates the color and the path together and requests layout only once the view
 * is attached.
 */
package com.velrodor.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.velrodor.advisor.AdvisorColors;
import com.velrodor.advisor.AdvisorDimens;
import com.velrodor.advisor.AdvisorStyleable;
import com.velrodor.advisor.util.FendaRenUtil;
import com.velrodor.advisor.util.FendaRenUtil.Type;

import java.util.Objects;

/**
 * 投资大咖聊天室消息框布局
 */
public class FendaRenShapeLayout extends FrameLayout {

    /**
     * Maps the styleable type value to a side: 0 is LEFT and 1 is RIGHT; an absent attribute reads
     * as -1 and falls back to LEFT.
     */
    private static final Type[] types = new Type[]{Type.LEFT, Type.RIGHT};

    private Path clipPath;
    private Paint paint;
    private int fillColor;

    private Type type;
    private boolean attached = false;

    public FendaRenShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, AdvisorStyleable.FendaRenShapeLayout);

        int typeIndex = a.getInt(AdvisorStyleable.FendaRenShapeLayout_type, -1);

        Type type = typeIndex >= 0 ? types[typeIndex] : Type.LEFT;

        // this.type is still null here, so setType always applies and sets fillColor; width and
        // height are 0 at this point, so the path stays null until the first real size change.
        setType(type);

        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {

        attached = false;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        Context context = getContext();

        // A zero width or height clears the path, and dispatchDraw then paints no bubble.
        if ((w > 0) && (h > 0)) {

            this.clipPath = FendaRenUtil.createBubblePath(context, type, w, h);

        } else {

            this.clipPath = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (clipPath != null) {

            int maximumBitmapWidth = canvas.getMaximumBitmapWidth();
            int maximumBitmapHeight = canvas.getMaximumBitmapHeight();

            int width = getWidth();
            int height = getHeight();

            // When the view is larger than the canvas's maximum bitmap size, a plain inset
            // rectangle is drawn instead of the path; with a 6px inset and a 5000x9000 view it
            // spans (12, 6) to (4994, 8994), with a double inset on the left.
            if ((width > maximumBitmapWidth) || (height > maximumBitmapHeight)) {

                Paint p = paint;

                int shapeWidth = getResources().getDimensionPixelSize(AdvisorDimens.bubbleInset);

                canvas.drawRect(shapeWidth * 2, shapeWidth, width - shapeWidth, height - shapeWidth, p);

            } else {

                canvas.drawPath(clipPath, paint);
            }
        }

        // The bubble is drawn first so the children render on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int color = fillColor;

        if (isPressed()) {

            // Alpha 102 out of 255 is about 40% opacity while pressed; the unpressed state
            // restores the full fillColor.
            color = ColorUtils.setAlphaComponent(fillColor, 102);
        }

        paint.setColor(color);

        invalidate();
    }

    public void setType(Type type) {

        Objects.requireNonNull(type);

        if (this.type != type) {

            this.type = type;

            this.updateColor();

            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

            invalidate();

            if (attached) {

                requestLayout();
            }
        }
    }

    private void updateColor() {

        Context context = this.getContext();

        if (context == null) {

            return ;
        }

        if (type == Type.LEFT) {

            this.fillColor = ContextCompat.getColor(context, AdvisorColors.leftBubble);

        } else {

            this.fillColor = ContextCompat.getColor(context, AdvisorColors.rightBubble);
        }

        paint.setColor(fillColor);
    }

}
