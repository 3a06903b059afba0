/*
 * A view flipper that cycles through a list of views on a timer, with in and out animations of a
 * fixed 300 ms duration. The interval comes from a styled attribute in milliseconds and stays 5000
 * when the attribute is absent or 0.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

import res.AnimRes;
import app.ui3.AppStyleables;

/**
 * 跑马灯控件，定时循环切换显示一组View
 */
public class UPMarqueeView extends ViewFlipper {
    private int flipInterval = 5000;

    private final int animDuration = 300;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.STYLE_MARQUEE_VIEW);
        int interval = ta.getInt(AppStyleables.STYLE_MARQUEE_FLIP_INTERVAL, 0);
        if (interval != 0) {
            flipInterval = interval;
        }
        ta.recycle();
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        setFlipInterval(flipInterval);

        Animation in = AnimationUtils.loadAnimation(context, AnimRes.MARQUEE_IN);
        in.setDuration(animDuration);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(context, AnimRes.MARQUEE_OUT);
        out.setDuration(animDuration);
        setOutAnimation(out);
    }

    /**
     * A null or empty list leaves the current children in place; a single view is shown without
     * starting the flip timer.
     */
    public void setViews(List<View> viewList) {
        if (viewList == null || viewList.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            addView(viewList.get(i));
        }
        if (viewList.size() > 1) {
            startFlipping();
        }
    }
}
