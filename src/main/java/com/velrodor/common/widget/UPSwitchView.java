/*
 * Switch that consumes all touches itself and fires its stored click listener on release. The
 * listener runs only if the finger stayed near the press point. Touches never reach Switch's own
 * handling, so the checked state changes only if the listener changes it.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

/**
 * 自定义Switch,在受到滑动(防误点)处理
 */
public class UPSwitchView extends Switch {
    private View.OnClickListener clickListener;
    private float downX;
    private float downY;
    private boolean moved;

    public UPSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // Either axis counts. For example, a press at (10,10) moved to (70,20) has dx 60 > 50,
            // so the release does not click.
            if (Math.abs(x - downX) > 50 || Math.abs(y - downY) > 50) {
                moved = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!moved) {
                if(clickListener != null){
                    clickListener.onClick(this);
                }
            }
        }
        return true;
    }

    /**
     * Keeps the listener here instead of registering it with View, so only the release logic above
     * can invoke it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
