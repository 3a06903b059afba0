/*
 * Draws an underline under an AppCompatEditText that, on gaining focus, grows outward from the
 * center to full width over 300 ms, and is drawn full width in a fixed color when unfocused.
 * onFocusChange starts an OverScroller, computeScroll copies its position into scrollOffset on
 * each frame and invalidates, and onDraw reads scrollOffset to size the line. The view registers
 * itself as its own focus listener and forwards each event to one external listener stored by
 * setOnFocusChangeListener.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatEditText;

import app.resources.ResIdsA;

import app.compat.ResourceUtils;

/**
 * 跟随styles变化的输入框（带动画）
 *
 */
public class UserAnimEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private Paint paint;

    private OverScroller scroller;
    /**
     * Half-length of the focused underline in pixels, driven from 0 to width/2 by the scroller.
     */
    private int scrollOffset;

    private int focusColor;
    private int unfocusedColor;

    private boolean focused = false;
    /**
     * Set when focus arrives before layout, while the width is still 0, so the line is drawn full
     * width without animating.
     */
    private boolean fullWidthLine = false;

    private View.OnFocusChangeListener focusChangeListener;

    public UserAnimEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new OverScroller(context, new LinearInterpolator());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f);
        focusColor = ResourceUtils.getAttrColor(context, ResIdsA.focusLineColor);
        unfocusedColor = 0xFFE7E7E7;
        // Calls the superclass directly because the override below only stores the listener, so
        // this view keeps receiving focus changes.
        super.setOnFocusChangeListener(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()){
            scrollOffset = scroller.getCurrX();
            invalidate();
        }else {
            // When no underline animation is running, TextView's own scroll handling still gets
            // its turn.
            super.computeScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is already shifted by the text's horizontal scroll, so adding getScrollX
        // keeps the line under the visible area.
        int x = getScrollX();
        int width = getWidth();
        int height = getHeight();
        if (focused) {
            paint.setColor(focusColor);
            // With width 400 and offset 100, the centered segment spans x+100 to x+300, and at
            // offset 200 it covers x to x+400.
            if (fullWidthLine) {
                canvas.drawLine(x, height - 1, x + width, height, paint);
            } else {
                // underline grows outwards from the center
                canvas.drawLine(x + width / 2 - scrollOffset, height - 1, x + width / 2 + scrollOffset, height, paint);
            }
        } else {
            paint.setColor(unfocusedColor);
            canvas.drawLine(x, height - 1, x + width, height, paint);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            int width = getWidth();
            if (width <= 0) {
                fullWidthLine = true;
            } else {
                fullWidthLine = false;
                scrollOffset = 0;
                // Runs linearly from 0 to half the width in 300 ms; scrollOffset is reset first so
                // the first frame does not reuse the previous length.
                scroller.startScroll(0,0, width / 2, 0, 300);
            }
        } else {
            if (!scroller.isFinished()) {
                // Stops computeScroll from invalidating further; the unfocused branch of onDraw
                // ignores scrollOffset.
                scroller.abortAnimation();
            }
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        invalidate();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Does not call super, so the platform slot stays held by this view, which forwards to the
        // stored listener after its own update.
        focusChangeListener = l;
    }
}
