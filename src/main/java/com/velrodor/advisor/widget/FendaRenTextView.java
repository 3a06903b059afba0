/*
 * Text view that draws a chat-bubble shape behind its text, using the same type-to-color and path
 * rules as FendaRenShapeLayout. onSizeChanged builds the bubble path from
 * FendaRenUtil.createBubblePath for the current type and size. onDraw fills it before the text is
 * drawn, and drawableStateChanged lowers the fill's alpha while pressed.
 */
package com.velrodor.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.velrodor.advisor.AdvisorColors;
import com.velrodor.advisor.AdvisorDimens;
import com.velrodor.advisor.AdvisorStyleable;
import com.velrodor.advisor.util.FendaRenUtil;
import com.velrodor.advisor.util.FendaRenUtil.Type;

import java.util.Objects;

/**
 * 投资大咖聊天室消息内容文本框
 */
public class FendaRenTextView extends AppCompatTextView {

    /**
     * Index matches the styleable type value: 0 gives LEFT and 1 gives RIGHT; a missing attribute
     * reads as -1 and defaults to LEFT.
     */
    private static final Type[] types = new Type[]{Type.LEFT, Type.RIGHT};

    private Paint paint;
    private Path clipPath;

    private int fillColor;
    private Type type;
    private boolean attached = false;

    public FendaRenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, AdvisorStyleable.FendaRenTextView);

        int typeIndex = a.getInt(AdvisorStyleable.FendaRenTextView_type, -1);

        Type type = typeIndex >= 0 ? types[typeIndex] : Type.LEFT;

        // Always applies, because this.type starts null; it sets fillColor, but the size is still
        // 0, so clipPath stays null until layout gives the view a size.
        setType(type);

        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int color = fillColor;

        if (isPressed()) {

            color = ColorUtils.setAlphaComponent(fillColor, 102);
        }

        paint.setColor(color);

        invalidate();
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
    protected void onDraw(Canvas canvas) {

        if (this.clipPath != null) {

            int maximumBitmapWidth = canvas.getMaximumBitmapWidth();
            int maximumBitmapHeight = canvas.getMaximumBitmapHeight();

            int width = getWidth();
            int height = getHeight();

            // When the view is larger than the canvas's maximum bitmap size, an inset rectangle
            // replaces the path; with a 4px inset and a 5000x300 view it spans (8, 4) to (4996,
            // 296), with twice the inset on the left.
            if ((width > maximumBitmapWidth) || (height > maximumBitmapHeight)) {

                Paint p = paint;

                int shapeWidth = getResources().getDimensionPixelSize(AdvisorDimens.bubbleInset);

                canvas.drawRect(shapeWidth * 2, shapeWidth, width - shapeWidth, height - shapeWidth, p);

            } else {

                canvas.drawPath(clipPath, paint);
            }
        }

        // Called after the bubble fill so the text is drawn on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        Context context = getContext();

        if ((w > 0) && (h > 0)) {

            this.clipPath = FendaRenUtil.createBubblePath(context, type, w, h);

        } else {

            this.clipPath = null;
        }
    }

    /**
     * Leaves fillColor and the paint unchanged when there is no context; otherwise it picks the
     * left or right bubble color and applies it to the paint.
     */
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

    public void setType(Type type) {

        Objects.requireNonNull(type);

        if (this.type != type) {

            this.type = type;

            this.updateColor();

            // Rebuild the bubble path for the current size, as layout may not report a size change.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

            invalidate();

            // Layout is requested only while attached; before that, the first layout pass picks up
            // the change.
            if (attached) {

                requestLayout();
            }
        }
    }
}
