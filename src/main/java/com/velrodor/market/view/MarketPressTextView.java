/*
 * Turns touches on this text view into press and repeating long-click callbacks, using a Handler
 * on the thread that built the view as a timer. ACTION_DOWN shows the pressed background and
 * schedules message 1 after the system long-press timeout. When that message fires, message 2
 * calls onLongClick and re-posts itself every 80 ms until the touch ends. ACTION_UP calls onPress
 * only if the long press never fired, then runs the cancel path, which clears pending messages and
 * restores the background.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import compat.ContextResources;

import resources.ColorRes;

public class MarketPressTextView extends AppCompatTextView implements Handler.Callback {
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private final Handler handler;

    /**
     * Index 0 is the pressed background and index 1 the resting one, where 0 is a fully
     * transparent color.
     */
    private int[] colors = new int[2];

    private boolean disabled = false;

    /**
     * Set when message 1 fires; it blocks onPress on release and keeps the message-2 loop going.
     */
    private boolean longPressed;
    private OnPressListener listener;

    public MarketPressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        handler = new Handler(this);

        colors[0] = ContextResources.getColor(context, ColorRes.pressedBackground);
        colors[1] = 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: long press detected, 2: repeated long-click while still pressed
        switch (msg.what) {
            case 1: {
                longPressed = true;
                handler.sendEmptyMessage(2);
                break;
            }
            case 2: {
                if (!disabled && longPressed) {
                    if (listener != null) {
                        listener.onLongClick(this);
                    }
                    // The loop re-posts only while enabled and pressed, so disabling the view
                    // during a hold ends the repeats.
                    handler.sendEmptyMessageDelayed(2, 80);
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                longPressed = false;
                // Drops a timer left from an earlier touch, so a new down does not queue two
                // long-press timers.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, longPressTimeout);
                if (!disabled) {
                    setBackgroundColor(colors[0]);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!disabled && !longPressed) {
                    if (listener != null) {
                        listener.onPress(this);
                    }
                }
            }
            /* FALL THROUGH */
            case MotionEvent.ACTION_CANCEL: {
                // Removing both messages stops the long-click repeat as soon as the finger lifts
                // or the gesture is cancelled.
                resetState();
                if (!disabled) {
                    setBackgroundColor(colors[1]);
                }
                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view,
        // including ACTION_MOVE, which is ignored.
        return true;
    }

    public void setCallback(OnPressListener listener) {
        this.listener = listener;
    }

    public void setDisable(boolean disable) {
        if (disabled != disable) {
            disabled = disable;
            setAlpha(disable ? 0.5f : 1.0f);
            if (disable) {
                setBackgroundColor(colors[1]);
            }
        }
    }

    private void resetState() {
        longPressed = false;
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    public interface OnPressListener {
        void onPress(View v);

        void onLongClick(View v);
    }
}
