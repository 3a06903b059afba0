package com.velrodor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container of the search pages. A tap that no child takes (the blank area) goes to the listener.
 */
public class SearchFrameLayout extends FrameLayout {
    private OnMotionEventListener listener;

    public SearchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMotionEventListener(OnMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onMotionEvent();
        }
        return true;
    }

    public interface OnMotionEventListener {
        void onMotionEvent();
    }
}
